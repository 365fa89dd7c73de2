package henson.midp;

/**
 * Stand-in for the henson.midp.Float number library, which no registry serves: an immutable number
 * whose value is mantissa x 10^exponent, with only the members that Compass calls. It computes with
 * Java's double arithmetic.
 */
public class Float
{
	public static final Float PIdiv4 = new Float(Math.PI / 4);

	private final double value;

	private Float(double value)
	{
		this.value = value;
	}

	public Float(long value)
	{
		this((double) value);
	}

	public Float(long mantissa, long exponent)
	{
		this(mantissa * Math.pow(10, exponent));
	}

	public Float Add(Float other)
	{
		return new Float(value + other.value);
	}

	public Float Sub(Float other)
	{
		return new Float(value - other.value);
	}

	public Float Mul(Float other)
	{
		return new Float(value * other.value);
	}

	public Float Mul(long factor)
	{
		return new Float(value * factor);
	}

	public Float Div(Float other)
	{
		return new Float(value / other.value);
	}

	public Float Div(long divisor)
	{
		return new Float(value / divisor);
	}

	/** The integer part, truncated toward zero. */
	public long toLong()
	{
		return (long) value;
	}

	public boolean Less(long other)
	{
		return value < other;
	}

	public boolean Less(Float other)
	{
		return value < other.value;
	}

	public boolean Great(Float other)
	{
		return value > other.value;
	}

	public static Float Int(Float x)
	{
		return new Float((double) (long) x.value);
	}

	public static Float log(Float x)
	{
		return new Float(Math.log(x.value));
	}

	public static Float tan(Float x)
	{
		return new Float(Math.tan(x.value));
	}
}
