package com.galratro.core.common.bean;

import java.io.Serializable;

/**
 * The order the game hands to the union pay page ("pay_info").
 */
public class PayInfo implements Serializable {
}
