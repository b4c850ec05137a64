/*
 * Trimmed tag text is parsed as a long, so 9000000000, which is too big for an int, fits.
 */
package resto.xml;

class LongTagReader extends SingleTagReader<Long> {

    @Override
    public Long read(String content) {
        return Long.valueOf(content.trim());
    }
}
