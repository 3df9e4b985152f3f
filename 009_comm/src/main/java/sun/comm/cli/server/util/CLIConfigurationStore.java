package sun.comm.cli.server.util;

/**
 * The store of the CLI map configurations; they are held, per domain and
 * language, in the same table as every other ConfigurationSet.
 */
public class CLIConfigurationStore extends ConfigurationStore {
}
