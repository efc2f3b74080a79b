/*
 * The two ways a sign-in code is delivered, a call or an SMS.
 */
package auth

enum class AuthType {
    CALL, SMS
}
