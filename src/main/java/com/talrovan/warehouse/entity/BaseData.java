// Base of every response entity: the envelope's code ("200" ok, "201" session invalid) and message.
package com.talrovan.warehouse.entity;

import java.io.Serializable;

/**
 * Gson fills the fields; Serializable because some responses travel as Intent extras.
 */
public class BaseData implements Serializable {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
