package com.ralrimex.bigant;

/**
 * Each value is 0x7f (app package), 0x0a (id type) and an entry index. For example, ContactList,
 * 0x7f0a003a, is entry 0x3a, which is 58. The 83 entries span 0x0000 to 0x0052 without gaps, but
 * not in name order.
 */
public final class R$id {
    /**
     * These ids come from id attributes in resource XML. One name can appear in several layouts,
     * and findViewById only searches the view tree it is called on.
     */
    public static final int ContactList=0x7f0a003a;
    public static final int ImageView01=0x7f0a0022;
    public static final int ImageViewNewMessage=0x7f0a002d;
    public static final int ImageViewUserStatus=0x7f0a002b;
    public static final int LinearLayout01=0x7f0a0026;
    public static final int MessageStatusView=0x7f0a0001;
    public static final int RelativeLayout01=0x7f0a0000;
    public static final int RelativeLayoutBottom=0x7f0a0008;
    public static final int TextViewMessage=0x7f0a0003;
    public static final int TextViewSendTime=0x7f0a0002;
    public static final int TextViewUser=0x7f0a0044;
    public static final int TextViewUserName=0x7f0a002c;
    public static final int bn_Cancel=0x7f0a0039;
    public static final int bn_Login=0x7f0a001c;
    public static final int bn_OK=0x7f0a0038;
    public static final int buttonCancel=0x7f0a0046;
    public static final int buttonDeleteRecords=0x7f0a0041;
    public static final int buttonExportRecords=0x7f0a0042;
    public static final int buttonNewMessage=0x7f0a002a;
    public static final int buttonOK=0x7f0a0017;
    public static final int buttonRefresh=0x7f0a000b;
    public static final int buttonSearch=0x7f0a0029;
    public static final int checkBoxAutoSign=0x7f0a001f;
    public static final int checkBoxRemember=0x7f0a001e;
    public static final int copy=0x7f0a0047;
    public static final int delete_all_recent_contact=0x7f0a0052;
    public static final int delete_selected_recent_contact=0x7f0a0051;
    public static final int dial_to_selected=0x7f0a004c;
    public static final int ed_LoginName=0x7f0a001a;
    public static final int ed_Password=0x7f0a001b;
    public static final int ed_Port=0x7f0a0037;
    public static final int ed_Server=0x7f0a0036;
    public static final int exit=0x7f0a004b;
    public static final int imageViewIcon=0x7f0a0006;
    public static final int imageViewMyIcon=0x7f0a0027;
    public static final int imageview_TabIndicatorImage=0x7f0a003b;
    public static final int keyboardLinearLayout=0x7f0a0004;
    public static final int left=0x7f0a001d;
    public static final int linearLayoutTop=0x7f0a0005;
    public static final int listViewFoundItems=0x7f0a0035;
    public static final int listViewTalkRecords=0x7f0a0043;
    public static final int listview_temp_contact=0x7f0a003d;
    public static final int mms_to_selected=0x7f0a004d;
    public static final int paste=0x7f0a0049;
    public static final int progressBarDownload=0x7f0a0045;
    /**
     * releativeLayoutBottom (0x40) and RelativeLayoutBottom (0x08) are separate ids, so the
     * spelling decides which view is found.
     */
    public static final int releativeLayoutBottom=0x7f0a0040;
    public static final int releativeLayoutTop=0x7f0a003e;
    public static final int resend=0x7f0a0048;
    public static final int sendButton=0x7f0a0009;
    public static final int show_info_for_selected=0x7f0a004e;
    public static final int show_records_for_selected=0x7f0a004f;
    public static final int tabhostMain=0x7f0a0025;
    public static final int tableLayout1=0x7f0a0018;
    public static final int tableRow1=0x7f0a000c;
    public static final int tableRow2=0x7f0a000f;
    public static final int tableRow3=0x7f0a0011;
    public static final int tableRow4=0x7f0a0013;
    public static final int talk_records=0x7f0a004a;
    public static final int talk_to_selected=0x7f0a0050;
    public static final int textViewDept=0x7f0a0012;
    public static final int textViewEmail=0x7f0a0016;
    public static final int textViewMobile=0x7f0a0015;
    public static final int textViewMyNote=0x7f0a0030;
    public static final int textViewMyStatus=0x7f0a002f;
    public static final int textViewName=0x7f0a000d;
    public static final int textViewNote=0x7f0a000e;
    public static final int textViewPasswordLabel=0x7f0a0024;
    public static final int textViewPhone=0x7f0a0014;
    public static final int textViewSearchAccount=0x7f0a0034;
    public static final int textViewSender=0x7f0a0031;
    public static final int textViewSentTime=0x7f0a0032;
    public static final int textViewTitle=0x7f0a0010;
    public static final int textViewTop=0x7f0a003f;
    public static final int textViewUserLabel=0x7f0a0023;
    public static final int textViewUserNote=0x7f0a002e;
    public static final int textview_TabIndicatorText=0x7f0a003c;
    public static final int tv_Help=0x7f0a0021;
    public static final int tv_Setting=0x7f0a0020;
    public static final int tv_UserName=0x7f0a0007;
    public static final int tv_UserNote=0x7f0a0028;
    public static final int userText=0x7f0a000a;
    public static final int viewPager=0x7f0a0019;
    public static final int webViewContent=0x7f0a0033;
}
