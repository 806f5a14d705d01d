package com.example.tianheng.tianheng.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * The signed-in user, one row in the local database.
 */
@Entity
public class UserInfoBean {
    @Id
    private Long id;
    private long idcardseqno;
    private String consignorname;
    private String nickname;
    private int state;
    private String imUserName;
    private String imUserPassword;

    @Generated(hash = 1279772520)
    public UserInfoBean() {
    }

    @Generated(hash = 563120352)
    public UserInfoBean(Long id, long idcardseqno, String consignorname, String nickname, int state,
            String imUserName, String imUserPassword) {
        this.id = id;
        this.idcardseqno = idcardseqno;
        this.consignorname = consignorname;
        this.nickname = nickname;
        this.state = state;
        this.imUserName = imUserName;
        this.imUserPassword = imUserPassword;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getIdcardseqno() {
        return idcardseqno;
    }

    public void setIdcardseqno(long idcardseqno) {
        this.idcardseqno = idcardseqno;
    }

    public String getConsignorname() {
        return consignorname;
    }

    public void setConsignorname(String consignorname) {
        this.consignorname = consignorname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getImUserName() {
        return imUserName;
    }

    public void setImUserName(String imUserName) {
        this.imUserName = imUserName;
    }

    public String getImUserPassword() {
        return imUserPassword;
    }

    public void setImUserPassword(String imUserPassword) {
        this.imUserPassword = imUserPassword;
    }
}
