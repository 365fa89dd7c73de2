package multime.io;

import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;

/**
 * The programs' Connector: hands on to the host's.
 */
public class FakeConnector
{
	public static Connection open(String name) throws IOException
	{
		// The name is passed unchanged, with no program prefix, unlike record stores.
		return Connector.open(name);
	}

	public static Connection open(String name, int mode) throws IOException
	{
		return Connector.open(name, mode);
	}
}
