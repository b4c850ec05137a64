/*
 * RestoException carrying an Err code for protocol version mismatches. It is created only through
 * the factory of, which builds the message with String.format.
 */
package resto.api.v3.protocol;

import org.jetbrains.annotations.NotNull;

import resto.Err;
import resto.RestoException;

/** Ошибка согласования версии протокола с клиентом. */
public class ChangeSetException extends RestoException {
	private final @NotNull Err err;

	private ChangeSetException(@NotNull Err err, String message) {
		// No cause is attached.
		super(message, null);
		this.err = err;
	}

	public static @NotNull ChangeSetException of(@NotNull Err err, String fmt, Object... args) {
		return new ChangeSetException(err, String.format(fmt, args));
	}

	public @NotNull Err getErr() {
		return err;
	}
}
