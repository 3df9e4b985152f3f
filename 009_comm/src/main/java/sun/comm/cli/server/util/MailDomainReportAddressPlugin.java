package sun.comm.cli.server.util;

/**
 * Class to provide Report Address configured for
 * a mail domain.
 */
public class MailDomainReportAddressPlugin 
    implements MailDomainReportAddressInterface {

    /**
     * Construct a MailDomainReportAddressPlugin
     */
    public MailDomainReportAddressPlugin() {
    }

    /**
     * Get the report address for a specified mail domain
     *
     * @param domain Given mail domain
     * @return report address configured for this domain
     */
    public String getMailDomainReportAddress(String domain) {
        // No lookup is done: the address is always built from the domain, and a null domain yields
        // "MAILER-DAEMON@null".
        return "MAILER-DAEMON@" + domain;
    }
}
