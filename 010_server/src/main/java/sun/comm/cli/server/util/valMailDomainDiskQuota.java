package sun.comm.cli.server.util;

/**
 *  this validator check validity of the format for mail disk quota
 *  attribute
 *
 */

public class valMailDomainDiskQuota implements Validator {
 /**
  * Validates the format for mailquota string
  * @param theMailDomainDiskQuota mail quota String to be validated
  * @return boolean true, if validation succeeded, false otherwise
  */
  public boolean validate (String theMailDomainDiskQuota) {
    boolean aBoolReturn = false;

    // matches() checks the whole string, so exactly one unit letter must follow the digits; for
    // example "500M" passes but "500MB" and "5.5G" fail.
    String aMailQuotaStringRegex = "^[0-9]+[MmGgKk]{1}";

    if (theMailDomainDiskQuota == null ||
         theMailDomainDiskQuota.length() == 0) {
        return false;
    } else {
        if (theMailDomainDiskQuota.matches(aMailQuotaStringRegex) ||
             theMailDomainDiskQuota.matches("-1|[0-9]+")) {
            return true;
        } else  {
            return false;
        }
    }
  }
}
