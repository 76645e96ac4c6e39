/*
 * Names the string keys passed to HanlinSession along with two int constants; interface fields are
 * implicitly public static final, so any class can read them or implement the interface.
 */
package com.telvira.xiaojuzi.session;

public interface HanlinSessionConstants {
    String USER_NAME = "userName";
    String USER_PHONE = "phone";
    String USER_FULLNAME = "fullName";
    String USER_ID = "userID";
    String GROUP_ID = "groupId";
    String UNIE = "Pgene_id_unie";
    String PGENE = "Pgene_id_unih";
    String USER_JOINDATE = "joinDate";
    String USER_PROFILE_IMAGE = "profileImage";
    String STATUS_MESSAGES = "msg";
    String LANGUAGE_SESSION = "language";
    String MEMBER_ID = "memberID";
    String VIP_STATUS = "vip_status";
    String LOGINTYPE = "login_type";
    int RequestForImagePicker = 1;
    int REQUEST_FOR_STORAGE = 112;
    String HASHSQUARE = "hashsquare";
}
