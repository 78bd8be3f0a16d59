/*
 * Public-field record for one view's type, id, item count, position and name; the constructor
 * zeroes the numbers and empties the name.
 */
package com.ralrimex.bigant.data;

public class BTViewInfo {
    public int mViewType;    //视图类型
    public int mViewID;        //视图ID
    public int mViewCount;     //该视图下有效项的数目
    public int mViewOrder;    //视图在支持的视图列中的顺序

    public String mViewName;

    public BTViewInfo() {
        mViewType = 0;
        mViewID = 0;
        mViewCount = 0;
        mViewOrder = 0;
        mViewName = "";
    }
}
