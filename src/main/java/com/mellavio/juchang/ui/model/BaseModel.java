/*
 * Serializable base type for the models, with a fixed serialVersionUID.
 */
package com.mellavio.juchang.ui.model;

import java.io.Serializable;

public class BaseModel implements Serializable {
    private static final long serialVersionUID = -5606735894252036112L;
}
