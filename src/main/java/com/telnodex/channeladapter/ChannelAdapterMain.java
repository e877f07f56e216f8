package com.telnodex.channeladapter;

/**
 * Base of the payment adapters: the product that is paid for and the answer to a payment.
 */
public abstract class ChannelAdapterMain {
    public static class ProductInfo {
        public String productId;
        /** In yuan, e.g. "19.99". */
        public String amount;
        public String title;
        public String description;
        public String ext;
    }

    /**
     * onSuccess receives the platform's result code and message; onFailure receives a readable
     * reason, with the product it was for.
     */
    public interface OfficalPayCallback {
        void onSuccess(ProductInfo productInfo, int resultCode, String msg);

        void onFailure(ProductInfo productInfo, String errorMsg);
    }
}
