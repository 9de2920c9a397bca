package net.brisafen.app.passkey;

import w0.o_2;

/**
 * Credential provider service without behaviour of its own; everything comes from the base class.
 */
public final class SkCredentialProviderService extends o_2 {
}
