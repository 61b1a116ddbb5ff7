package mapping;

/**
 * Fills the placeholders of a URL template.
 */
public interface UrlMapper {
    Object apply(Object url);
}
