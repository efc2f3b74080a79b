/*
 * Runs a fingerprint prompt that authenticates against an AES/CBC key in the Android keystore and
 * shows each outcome through an icon and a status text view. startListening checks that the device
 * is ready and prepares an encrypting cipher through initCipher. It then hands that cipher to
 * FingerprintManager, which calls back into the four overrides on this object. Error, failure and
 * help all go through showError, whose timed reset the success path cancels. Helpers are built
 * only through Factory.
 */
package app.security;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.widget.ImageView;
import android.widget.TextView;

import i8.ColorIds;
import i8.DrawableIds;
import i8.StringIds;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

@TargetApi(23)
public class FingerprintAuthHelper extends FingerprintManager.AuthenticationCallback {

	/**
	 * Restores the idle look. showError schedules it, and success removes it so that a pending
	 * reset cannot overwrite the success text.
	 */
	Runnable clearErrorRunnable = new Runnable() {
		@Override
		public void run() {
			statusView.setTextColor(statusView.getResources().getColor(ColorIds.normal, null));
			statusView.setText(statusView.getResources().getString(StringIds.hint));
			iconView.setImageResource(DrawableIds.fingerprint);
		}
	};

	private KeyStore keyStore;
	private Cipher cipher;
	private KeyGenerator keyGenerator;
	private final ImageView iconView;
	private final FingerprintManager fingerprintManager;

	private CancellationSignal cancellationSignal;
	/**
	 * stopListening sets this so that any error callback delivered after a cancel is ignored
	 * rather than shown.
	 */
	private boolean cancelled;

	private final TextView statusView;
	private final Listener callback;

	/**
	 * Returns false on any of the caught keystore or cipher exceptions, and startListening then
	 * does not begin authentication.
	 */
	private boolean initCipher() {
		try {
			if (keyStore == null) {
				keyStore = KeyStore.getInstance("AndroidKeyStore");
			}

			// A new key is generated under the alias on every call before it is read back.
			createKey();
			// The AndroidKeyStore has to be loaded with a null parameter before getKey can be
			// used.
			keyStore.load(null);
			SecretKey key = (SecretKey) keyStore.getKey("my_key", null);
			cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
					+ KeyProperties.BLOCK_MODE_CBC + "/"
					+ KeyProperties.ENCRYPTION_PADDING_PKCS7);
			// The key requires user authentication, so this cipher becomes usable only after the
			// fingerprint is accepted through the CryptoObject.
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return true;
		} catch (
 NoSuchPaddingException | KeyStoreException |
				CertificateException | UnrecoverableKeyException | IOException |
				NoSuchAlgorithmException | InvalidKeyException e) {

			return false;
		}
	}

	private void showError(CharSequence error) {
		iconView.setImageResource(DrawableIds.error);
		statusView.setText(error.toString().trim());
		statusView.setTextColor(
				statusView.getResources().getColor(ColorIds.error, null));
		// Removing any pending reset before posting again keeps the message visible until 1600 ms
		// after the most recent error.
		statusView.removeCallbacks(clearErrorRunnable);
		statusView.postDelayed(clearErrorRunnable, 1600);
	}

	/**
	 * Replaces any key under the alias with an AES key that is limited to CBC with PKCS7 padding
	 * and requires user authentication. Provider or parameter failures surface as
	 * RuntimeException.
	 */
	public void createKey() {
		try {
			keyGenerator = KeyGenerator.getInstance(
					KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
			keyGenerator.init(
					new KeyGenParameterSpec.Builder("my_key",
							KeyProperties.PURPOSE_ENCRYPT |
									KeyProperties.PURPOSE_DECRYPT)
							.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
							.setUserAuthenticationRequired(true)
							.setEncryptionPaddings(
									KeyProperties.ENCRYPTION_PADDING_PKCS7)
							.build());
			keyGenerator.generateKey();
		} catch (NoSuchProviderException | NoSuchAlgorithmException
				| InvalidAlgorithmParameterException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Also requires a secure lock screen, which it reads from the keyguard service through the
	 * icon view's context.
	 */
	public boolean isFingerprintAvailable() {
		return fingerprintManager.isHardwareDetected() &&
				fingerprintManager.hasEnrolledFingerprints() &&
				((KeyguardManager) iconView.getContext().getSystemService(Context.KEYGUARD_SERVICE)).isDeviceSecure();
	}

	public void startListening() {
		// Only start the fingerprint scanner if the hardware is available and user has enrolled fingerprints.
		// Checked first: without a secure lock screen or a fingerprint, the key cannot be generated.
		if (!isFingerprintAvailable()) return;
		if (!initCipher()) return;
		FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);

		// Each session gets a new signal because a cancelled one stays cancelled, and clearing the
		// flag lets this session's errors be shown.
		cancellationSignal = new CancellationSignal();
		cancelled = false;
		fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
		iconView.setImageResource(DrawableIds.fingerprint);
	}

	public void stopListening() {
		if (cancellationSignal != null) {
			cancelled = true;
			cancellationSignal.cancel();
			// Clearing the signal turns a second stop into a no-op.
			cancellationSignal = null;
		}
	}

	@Override
	public void onAuthenticationError(int errMsgId, CharSequence errString) {
		// For an error not caused by stopListening, the listener is asked to dismiss after the
		// same 1600 ms that the reset waits.
		if (!cancelled) {
			showError(errString);
			iconView.postDelayed(new Runnable() {
				@Override
				public void run() {
					callback.onErrorDismiss();
				}
			}, 1600);
		}
	}

	@Override
	public void onAuthenticationFailed() {
		// Only the message changes here; unlike an error, a failure does not ask the listener to
		// dismiss.
		showError(iconView.getResources().getString(StringIds.notRecognized));
	}

	@Override
	public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
		showError(helpString);
	}

	@Override
	public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
		statusView.removeCallbacks(clearErrorRunnable);
		iconView.setImageResource(DrawableIds.success);
		statusView.setTextColor(statusView.getResources().getColor(ColorIds.normal, null));
		statusView.setText(statusView.getResources().getString(StringIds.success));

		// The success state stays on screen for 1300 ms before the listener dismisses.
		iconView.postDelayed(new Runnable() {
			@Override
			public void run() {
				callback.onSuccessDismiss();
			}
		}, 1300);
	}

	private FingerprintAuthHelper(FingerprintManager fingerprintManager, ImageView iconView, TextView statusView, Listener callback) {
		this.fingerprintManager = fingerprintManager;
		this.iconView = iconView;
		this.statusView = statusView;
		this.callback = callback;
	}

	/**
	 * Holds the FingerprintManager and builds a helper for each pair of views, since the helper's
	 * constructor is private.
	 */
	public static class Factory {

		private final FingerprintManager fingerprintManager;

		public Factory(FingerprintManager fingerprintManager) {
			this.fingerprintManager = fingerprintManager;
		}

		public FingerprintAuthHelper create(ImageView iconView, TextView statusView, Listener callback) {
			return new FingerprintAuthHelper(fingerprintManager, iconView, statusView, callback);
		}
	}

	public interface Listener {
		public void onErrorDismiss();

		public void onSuccessDismiss();
	}
}
