package sun.comm.cli.server.util;

/*
 * Interface to be used for retrieving the Mail Store instance.
 */
public interface MailHostStoreInterface {

    /**
     * Get the Mail Store instance
     *
     * @return Mail Store instance as String
     */
    public String getMailHostMailStore();

}
