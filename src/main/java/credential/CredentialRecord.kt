package credential

/** One credential of the index the app pushes. */
data class CredentialRecord(
    val recordId: String,
    val rpId: String,
    val userName: String,
    val userDisplayName: String,
    val credentialId: String,
)
