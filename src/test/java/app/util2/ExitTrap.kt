/*
 * Installs a SecurityManager on construction that allows every permission check but turns an exit
 * call into a SecurityException, recording the exit code in status first. close restores the
 * manager found at construction, so the trap is meant to be scoped with use.
 */
package app.util2

import java.security.Permission

/**
 * While open, a call of Runtime.exit (the app's restart ends its process) is stopped and its status
 * kept in [status] instead of ending the test run.
 */
class ExitTrap : AutoCloseable {
    @Volatile
    var status: Int? = null
    /**
     * Captured before the init block replaces it, because property initialisers and init blocks
     * run in declaration order.
     */
    private val previous = System.getSecurityManager()

    init {
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkPermission(perm: Permission, context: Any?) {}
            override fun checkExit(code: Int) {
                // Written before throwing so the code survives; Volatile because the exit may come
                // from a thread other than the test's.
                status = code
                throw SecurityException("exit($code) stopped by the test")
            }
        })
    }

    override fun close() = System.setSecurityManager(previous)
}
