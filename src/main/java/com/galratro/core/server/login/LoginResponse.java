package com.galratro.core.server.login;

/**
 * The union server's answer to a login.
 */
public class LoginResponse {
}
