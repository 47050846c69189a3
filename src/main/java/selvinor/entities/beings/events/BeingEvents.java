/*
 * Groups five BeingEvent subclasses with no members of their own, so they differ only by type:
 * dead, confused, paralyzed, not paralyzed and not confused. Each constructor passes its Being
 * straight to BeingEvent as the source.
 */
package selvinor.entities.beings.events;

import selvinor.entities.beings.Being;

public class BeingEvents
{
	public static class Dead extends BeingEvent
	{
		public Dead(Being source)
		{
			super(source);
		}
	}

	public static class Confused extends BeingEvent
	{
		public Confused(Being source)
		{
			super(source);
		}
	}

	public static class Paralyzed extends BeingEvent
	{
		public Paralyzed(Being source)
		{
			super(source);
		}
	}

	public static class NotParalyzed extends BeingEvent
	{
		public NotParalyzed(Being source)
		{
			super(source);
		}
	}

	public static class NotConfused extends BeingEvent
	{
		public NotConfused(Being source)
		{
			super(source);
		}
	}
}
