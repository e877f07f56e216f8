/* Plain stand-in for TouTiao's ad SDK (not served in any registry here). */
package com.bytedance.sdk.openadsdk;

import java.util.List;

public interface DislikeInfo {
    List<FilterWord> getFilterWords();
}
