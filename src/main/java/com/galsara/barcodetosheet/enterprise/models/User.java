/*
 * Holds one enterprise user, built with setters that each return this and written out through
 * toMap. The user record carries its enterprise's id and name next to its own fields.
 */
package com.galsara.barcodetosheet.enterprise.models;

import java.util.HashMap;
import java.util.Map;

/**
 * A user of an enterprise as stored under users/.
 */
public class User {
    private String id;
    private String user_name;
    /**
     * A free string; nothing here limits its values.
     */
    private String user_type;
    private String email_id;
    private String password;
    private String enterprise_id;
    private String enterprise_name;
    private String created_date;
    private String modified_date;

    /**
     * Builds a new map on each call with all nine keys present; unset fields map to null, and each
     * value goes in as held.
     */
    public Map<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("user_name", user_name);
        map.put("user_type", user_type);
        map.put("email_id", email_id);
        map.put("password", password);
        map.put("enterprise_id", enterprise_id);
        map.put("enterprise_name", enterprise_name);
        map.put("created_date", created_date);
        map.put("modified_date", modified_date);
        return map;
    }

    /**
     * Setters return this for chaining.
     */
    public User setId(String id) {
        this.id = id;
        return this;
    }

    public String getUser_name() {
        return user_name;
    }

    public User setUser_name(String user_name) {
        this.user_name = user_name;
        return this;
    }

    public String getUser_type() {
        return user_type;
    }

    public User setUser_type(String user_type) {
        this.user_type = user_type;
        return this;
    }

    public String getEmail_id() {
        return email_id;
    }

    public User setEmail_id(String email_id) {
        this.email_id = email_id;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public User setPassword(String password) {
        this.password = password;
        return this;
    }

    public User setEnterprise_id(String enterprise_id) {
        this.enterprise_id = enterprise_id;
        return this;
    }

    public User setEnterprise_name(String enterprise_name) {
        this.enterprise_name = enterprise_name;
        return this;
    }

    public User setCreated_date(String created_date) {
        this.created_date = created_date;
        return this;
    }

    public User setModified_date(String modified_date) {
        this.modified_date = modified_date;
        return this;
    }
}
