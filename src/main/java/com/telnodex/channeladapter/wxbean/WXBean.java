/*
 * Holds one purchase request's goods ID, count, package, pay-type, channel and product-code
 * settings as public fields, which the constructor fills.
 */
package com.telnodex.channeladapter.wxbean;

public class WXBean {
    public String goodsID;
    public int buyCnt;
    public int isPackage;
    public int payType;
    public int packageChannel;
    public int productCode;

    /**
     * Arguments map in order to the six fields; _byCnt fills buyCnt.
     */
    public WXBean(String _goodsID, int _byCnt, int _isPackage, int _payType,int _packageChannel, int _productCode){
        this.goodsID = _goodsID;
        this.buyCnt = _byCnt;
        this.isPackage = _isPackage;
        this.payType = _payType;
        this.packageChannel = _packageChannel;
        this.productCode = _productCode;
    }
}
