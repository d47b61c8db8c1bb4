/*
 * Holds a list of key items plus three counts kept as strings. Each count getter turns a null or
 * empty value into "0" and writes it back to the field, so later reads skip the check.
 */
package com.elvelix.lock.kks.ui.function.me.bean;

import android.text.TextUtils;

import com.elvelix.lock.kks.bean.BaseBean;

import java.util.List;

public class KeyCount extends BaseBean {
    private String count;
    private List<KeyItem> data;

    private String effectiveCount;
    private String loseEffectiveCount;

    public List<KeyItem> getData() {
        return data;
    }

    public void setData(List<KeyItem> data) {
        this.data = data;
    }

    public String getCount() {
        // TextUtils.isEmpty is true for both null and "", so a count that is missing and one sent
        // as an empty string both read as "0".
        if(TextUtils.isEmpty(count)){
            count = "0" ;
        }
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getEffectiveCount() {
        if(TextUtils.isEmpty(effectiveCount)){
            effectiveCount = "0" ;
        }
        return effectiveCount;
    }

    public void setEffectiveCount(String effectiveCount) {
        this.effectiveCount = effectiveCount;
    }

    public String getLoseEffectiveCount() {
        if(TextUtils.isEmpty(loseEffectiveCount)){
            loseEffectiveCount = "0" ;
        }

        return loseEffectiveCount;
    }

    public void setLoseEffectiveCount(String loseEffectiveCount) {
        this.loseEffectiveCount = loseEffectiveCount;
    }
}
