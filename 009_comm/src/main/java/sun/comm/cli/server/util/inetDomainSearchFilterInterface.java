package sun.comm.cli.server.util;

/**
 * Gives the domain search filter used for domain lookups.
 */
public interface inetDomainSearchFilterInterface {

  /**
   * Returns inetdomainsearchfilter. Returns null if attribute is not set
   * @return inetdomainsearchfilter
   */
  public String getFilter();
}
