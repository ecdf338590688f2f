// Replacement server: one endpoint handler.
package haidaisi.server;

public interface Api {
	/** String = raw text/html, byte[] = image/png, anything else = JSON. */
	Object call(Req r) throws Exception;
}
