/*
 * Contract for talkers that list services and price one for a given player.
 */
package selvinor.entities.talkers;

import selvinor.entities.beings.player.Player;

public interface ServiceSeller extends Talker
	{
	Service[] getServicesForSale();
	int getServicePrice(Service service, Player player);
	}
