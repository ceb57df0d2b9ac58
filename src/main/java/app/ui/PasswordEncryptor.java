package app.ui;

/**
 * Passwords leave the device only as this digest: login, register and the password change send
 * the same form, so the server compares them as sent.
 */
public class PasswordEncryptor {

    public static String encrypt(String password) {
        return SignUtils.md5(password);
    }
}
