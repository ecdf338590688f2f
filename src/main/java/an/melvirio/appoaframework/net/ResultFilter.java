package an.melvirio.appoaframework.net;

/**
 * Checks a raw reply: returns the JSON array text to parse, or null for an error reply.
 */
public interface ResultFilter {
	String handle(String response);
}
