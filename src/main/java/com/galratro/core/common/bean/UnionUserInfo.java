package com.galratro.core.common.bean;

import java.io.Serializable;

/**
 * The logged-in union user.
 */
public class UnionUserInfo implements Serializable {
}
