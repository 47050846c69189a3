/*
 * Fixed set of named priest services, each priced as a multiple of a per-level cost. Each service
 * registers itself by name when constructed, so getService can find it, and an unknown name
 * returns null. The private constructor means only the constants below ever exist.
 */
package selvinor.entities.talkers;

import java.util.HashMap;

public final class Service
	{
	/**
	 * Declared before the service constants so the map already exists when their constructors
	 * register them; static initializers run in text order.
	 */
	public static HashMap servicesMap = new HashMap();
	public static Service getService(String name) { return (Service)servicesMap.get(name); }
	private String name;
	private int price;
	private static final int priestServiceCostPerLevel = 40;

	private Service(String n, int p)
		{
		name = n;
		price = p;
		servicesMap.put(name, this);
		}

	/**
	 * Prices trace at 40 per level: cure poison 160, heal wounds 40, heal fully 240, restore
	 * levels 280.
	 */
	public static Service curePoison = new Service("cure poison", priestServiceCostPerLevel * 4);
	public static Service cureDisease = new Service("cure disease", priestServiceCostPerLevel * 3);
	public static Service removeCursedItems = new Service("remove cursed items", priestServiceCostPerLevel * 3);
	public static Service healWounds = new Service("heal wounds", priestServiceCostPerLevel * 1);
	public static Service healFully = new Service("heal fully", priestServiceCostPerLevel * 6);
	public static Service restoreLevels = new Service("restore levels", priestServiceCostPerLevel * 7);
	
	public String getName() { return name; }		
	public int getPrice() { return price; }
	}
