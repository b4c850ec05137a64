/*
 * Template for code generators: convert runs class conversion, then service conversion, then fails
 * once with a summary exception if either step recorded errors in the shared holder.
 */
package resto.tool.classconverter;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

import resto.rpc.ServiceCaller;

public abstract class BaseCodeGenerator {

    @NotNull
    protected final ErrorsHolder errorsHolder = new ErrorsHolder();

    /**
     * Services are converted even after class errors, since errors only surface once both steps
     * are done.
     */
    public final void convert(@NotNull final Collection<Class<?>> classes,
                              @NotNull final Collection<ServiceCaller<?>> services) {
        convertClasses(classes);
        convertServices(services);
        if (errorsHolder.hasErrors()) {
            throw errorsHolder.generateSummaryException();
        }
    }

    protected abstract void convertClasses(@NotNull final Collection<Class<?>> classes);

    protected abstract void convertServices(@NotNull final Collection<ServiceCaller<?>> services);

    @NotNull
    public ErrorsHolder getErrorsHolder() {
        return errorsHolder;
    }
}
