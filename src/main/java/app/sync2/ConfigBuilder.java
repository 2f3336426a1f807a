package app.sync2;

/** Builds sync configuration; a holder created for one option keeps that ConfigOption. */
public class ConfigBuilder {
    /** One configuration option as passed to a holder; it carries no behaviour of its own. */
    public interface ConfigOption {
    }
}
