/*
 * Maps a followed trainer onto the Trainer table through the ORM annotations, with USER_ID as the
 * key column and USER_NAME as a second column. Reading the name substitutes a fixed default when
 * the stored one is empty.
 */
package com.lorvidex.adienergy.db.model;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;
import com.ab.util.AbStrUtil;

import java.io.Serializable;

/**
 * 关注的教练
 *
 */
@Table(name = "Trainer")
public class Trainer implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "USER_ID")
    private String USER_ID; // 教练ID


    @Column(name = "USER_NAME")
    private String USER_NAME; // 教练姓名

    /**
     * The no-argument constructor leaves both fields null, to be filled through the setters.
     */
    public Trainer() {
    }

    public Trainer(String USER_ID, String USER_NAME) {
        this.USER_ID = USER_ID;
        this.USER_NAME = USER_NAME;
    }

    public String getUSER_ID() {
        return USER_ID;
    }

    public void setUSER_ID(String uSER_ID) {
        USER_ID = uSER_ID;
    }

    /**
     * The default is written back into the field, not just returned; a trainer whose name reads as
     * empty shows its original value in toString until this getter runs, and the default
     * afterwards.
     */
    public String getUSER_NAME() {
        // 姓名为空时使用默认教练姓名
        if (AbStrUtil.isEmpty(USER_NAME))
            USER_NAME = "张三";
        return USER_NAME;
    }

    public void setUSER_NAME(String uSER_NAME) {
        USER_NAME = uSER_NAME;
    }

    @Override
    public String toString() {
        return "Trainer [USER_ID=" + USER_ID + ", USER_NAME=" + USER_NAME + "]";
    }

}
