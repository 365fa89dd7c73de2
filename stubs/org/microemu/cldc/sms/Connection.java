package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

/**
 * Stand-in for the SMS network, a host: it takes the place of microemu-jsr-120's connection of
 * the same name, whose open returns null. Every phone number is this machine: a message sent to
 * "sms://number:port" reaches the connection here that listens on "sms://:port", with the address
 * "sms://" and the sender's number, which the system property sms.number sets (+10000000000 when
 * unset). A message to a port that nothing listens on is lost.
 */
public class Connection implements MessageConnection, ClosedConnection
{
	/** The listening connections, by port. */
	private static final Hashtable listening = new Hashtable();

	private String address;

	private String port;

	private MessageListener listener;

	private final Vector received = new Vector();

	private boolean closed;

	public javax.microedition.io.Connection open(String name) throws IOException
	{
		Connection connection = new Connection();
		connection.address = name;
		connection.port = name.substring(name.lastIndexOf(':') + 1);
		if (name.startsWith("sms://:"))
		{
			listening.put(connection.port, connection);
		}
		return connection;
	}

	public Message newMessage(String type)
	{
		return newMessage(type, address);
	}

	public Message newMessage(String type, String messageAddress)
	{
		// The type is ignored: a binary type also gives a text message, where JSR-120 gives a
		// BinaryMessage.
		Text message = new Text();
		message.setAddress(messageAddress);
		return message;
	}

	public int numberOfSegments(Message message)
	{
		String text = ((TextMessage) message).getPayloadText();
		// Counts 160 characters per segment whatever the encoding, so 160 characters give 2;
		// JSR-120 counts by encoding.
		return text == null ? 1 : text.length() / 160 + 1;
	}

	public void send(Message message) throws IOException
	{
		if (closed)
		{
			throw new IOException("closed");
		}
		String to = message.getAddress();
		Connection target = (Connection) listening.get(to.substring(to.lastIndexOf(':') + 1));
		if (target != null)
		{
			Text delivered = new Text();
			delivered.setAddress("sms://" + System.getProperty("sms.number", "+10000000000"));
			delivered.setPayloadText(((TextMessage) message).getPayloadText());
			target.deliver(delivered);
		}
	}

	private void deliver(final Message message)
	{
		synchronized (received)
		{
			received.addElement(message);
			received.notifyAll();
		}
		final MessageListener notified = listener;
		if (notified != null)
		{
			new Thread(new Runnable()
			{
				public void run()
				{
					notified.notifyIncomingMessage(Connection.this);
				}
			}).start();
		}
	}

	public Message receive() throws IOException
	{
		synchronized (received)
		{
			while (received.isEmpty() && !closed)
			{
				try
				{
					received.wait();
				}
				catch (InterruptedException e)
				{
					throw new IOException("interrupted");
				}
			}
			if (closed)
			{
				throw new IOException("closed");
			}
			Message message = (Message) received.elementAt(0);
			received.removeElementAt(0);
			return message;
		}
	}

	public void setMessageListener(MessageListener messageListener)
	{
		listener = messageListener;
	}

	public void close()
	{
		if (listening.get(port) == this)
		{
			listening.remove(port);
		}
		synchronized (received)
		{
			closed = true;
			received.notifyAll();
		}
	}

	private static class Text implements TextMessage
	{
		private String address;

		private String text;

		private Date timestamp = new Date();

		public String getAddress()
		{
			return address;
		}

		public void setAddress(String address)
		{
			this.address = address;
		}

		public Date getTimestamp()
		{
			return timestamp;
		}

		public String getPayloadText()
		{
			return text;
		}

		public void setPayloadText(String text)
		{
			this.text = text;
		}
	}
}
