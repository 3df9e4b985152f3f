package sun.comm.cli.server.util;

/*
 * Interface to be used for retrieving the Report Address for a specified
 * domain.
 */
public interface MailDomainReportAddressInterface {

    /**
     * Get the Report Address for a specified Mail Domain
     *
     * @return Report Address as String
     */
    public String getMailDomainReportAddress(String domain);

}
