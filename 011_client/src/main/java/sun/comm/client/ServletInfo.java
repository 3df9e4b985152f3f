/*
 * Holds the name of a servlet, its argument strings and a CLIValidOptions built from the given
 * array. The constructor takes out every argument containing JDAPIOnly and keeps the rest, in
 * order, in an array of exactly that size. The text after '=' in such an argument sets the flag.
 */
package sun.comm.client;

public class ServletInfo {

    public String getClassVersion() {
	return sccs_id;
    }

    private String servletToConnect = null;
    private String[] servletArgs  = null;
    private CLIValidOptions validOptions = null;
    private boolean jdapiOnly = false;
    
    private final static String JDAPI_FLAG = "JDAPIOnly";

    public ServletInfo(String serv, String[] args, String[][] valOptArr) {
        servletToConnect = serv;
        int args_len = args.length;
        for (int i=0; i< args.length; i++) {
            // For example, "JDAPIOnly=TRUE" sets jdapiOnly to true and shrinks args_len by one.
            // The second loop then skips it using the same test.
            if (args[i].indexOf(JDAPI_FLAG) != -1) {
                String[] arr = args[i].split("\\=");
                jdapiOnly = (arr[1].equalsIgnoreCase("true"));
                args_len--;
            }
        }
        servletArgs = new String[args_len];
        for (int i=0, j=0; i<args.length; i++) {
            if (args[i].indexOf(JDAPI_FLAG) == -1) {
                servletArgs[j++] = new String(args[i]);
            }
        }

	validOptions = new CLIValidOptions(valOptArr);
    }

	public CLIValidOptions getValidOptions() {
		return validOptions;
	}
	
    public String getName() {
		return servletToConnect;	
    }

    public String[] getservletArgs() {
        // Returns a fresh array of copied strings, so changes to it do not reach servletArgs.
        String[] argStr = new String[servletArgs.length];
        for (int i=0; i< servletArgs.length; i++) {
            argStr[i] = new String(servletArgs[i]);
        }
		return argStr;
    }
    
    public boolean isJDAPIOnly() {
        return jdapiOnly;
    }
    
    static final String sccs_id = "%W% %G% SMI";
}
