package galrivio.model;

import java.io.Serializable;

/**
 * Stands for one connected client on the server side. Each client has its own record, so records
 * are equal only to themselves.
 */
public class ClientRecord implements Serializable {
}
