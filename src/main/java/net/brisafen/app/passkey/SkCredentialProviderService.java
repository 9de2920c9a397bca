package net.brisafen.app.passkey;

/**
 * Credential provider service without behaviour of its own; everything comes from the base class.
 */
public final class SkCredentialProviderService extends PasskeyProvider {
}
