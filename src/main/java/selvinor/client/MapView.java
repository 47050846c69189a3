/*
 * Renders a tile map as a Swing panel centred on a viewpoint plus a user-controlled shift. Each
 * paint draws into an off-screen VolatileImage in a fixed order: tiles that are neither blocked
 * nor unlit, then entities in layers, animation cells and messages, then darkness overlays. The
 * overlays come from two per-tile status grids, one for line of sight and one for lighting, laid
 * over the visible tile window. Each grid is recomputed when the window's upper-left tile moves,
 * on resize, on tile changes, and (for lighting) when light sources change. Threads other than the
 * event thread block in doWaitForPaint until paint clears a shared flag or a second passes; moving
 * the viewpoint and the edge-scrolling Shifter thread both go through it. Call setMap and
 * setViewpointEntity before the view is turned on, because drawing and lighting dereference both.
 */
package selvinor.client;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Point2D;
import java.awt.image.VolatileImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import selvinor.entities.LightSource;
import selvinor.entities.MapEntity;
import selvinor.entities.beings.Being;
import selvinor.entities.damage.DamageStatus;
import selvinor.gui.Fonts;
import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapPixelLocationUtil;
import selvinor.map.MapTileLocation;
import selvinor.map.events.MapEvents;
import selvinor.tiles.Tile;
import selvinor.tiles.TileSize;
import selvinor.tiles.TileSizeUtil;
import selvinor.util.GuiUtil;
import selvinor.util.ImageUtil;
import selvinor.util.PointUtil;
import selvinor.util.ThreadUtil;

/**A component used to view the map.
 * Construct it as normal.
 * {@link MapView#setMap(Map) Set the map} it views immediately thereafter.
 */
public final class MapView extends JPanel implements TileSize {

	/**
	 * Null until addNotify runs; paint and doDisplayMessage dereference it, so messages can be
	 * shown only once the panel is in a component hierarchy.
	 */
	private MessageDrawer messageDrawer;

	/**
	 * Its grid is allocated by onResized, so no line-of-sight status exists until the panel has
	 * first been resized.
	 */
	private LOSDeterminer losDeterminer =
		new LOSDeterminer();

	/**
	 * Like losDeterminer, its grid exists only after the first resize.
	 */
	private LitDeterminer litDeterminer =
		new LitDeterminer();

	/**The point the view is centered on.  This usually is the location of
	 * the viewpoint entity.
	 */
	private Viewpoint viewpoint = new Viewpoint();

	/**
	 * User offset in map pixels, added to the viewpoint; set by the Shifter thread and cleared by
	 * doHomeViewpoint.
	 */
	private ViewpointShift viewpointShift =
		new ViewpointShift();

	/**
	 * Cached sum of viewpoint and viewpointShift, refreshed by each setter of either; drawing,
	 * culling and hit-testing all read this rather than the raw viewpoint.
	 */
	private ShiftedViewpoint shiftedViewpoint =
		new ShiftedViewpoint();
	
	/**
	 * Cursor chosen through doUseCursor; the mouse-motion listener restores it when the pointer
	 * leaves the edge border.
	 */
	private Cursor cursor;

	/**
	 * The eight directional shift cursors, loaded once when the panel is constructed.
	 */
	private Cursors cursors =
		new Cursors();

	/**The entity whose location is the center of the map view.  This is
	 * typically the player character.
	 */
	private MapEntity viewpointEntity;
	
	/**
	 * Scratch list reused on each draw; terrains flagged to draw on top collect here and are drawn
	 * after the beings.
	 */
	private List drawOnTopEntities =
		new ArrayList();
	
	/**The view is drawn only while this is true.  False by default.
	 */
	private boolean viewOn = false;

	/**
	 * While true, moves of entities other than the viewpoint entity trigger no repaint; turning it
	 * off forces one waited paint.
	 */
	private boolean groupOfChangesOccurring = false;

	private Map map;

	/**Off-screen buffer the view is drawn into.*/
	private VolatileImage offscreen;

	/**If true, tiles that the viewpoint cannot see are darkened.
	 * By default, this is true.
	 */
	private boolean useLOSBlocking = true;

	/**
	 * Set by a waiting thread just before it requests a repaint, cleared at the end of every
	 * paint; doWaitForPaint polls it.
	 */
	private boolean paintWaitedFor = false;

	/**The cells of the animation being displayed, drawn over the view at
	 * their map locations.  Replaced as a whole, never changed in place.
	 */
	private List animationCells = new ArrayList();

	/**While an animation plays, the tiles this location can see within
	 * temporaryLightRadius count as fully lit.  null when there is none.
	 */
	private MapPixelLocation temporaryLightSourceLocation;

	/**
	 * Ten tile widths in map pixels; compared with the distance from temporaryLightSourceLocation
	 * in isLitByTemporaryLightSource.
	 */
	private final static MapPixelDistance temporaryLightRadius =
		new MapPixelDistance(10 * tileSize.width);
	
	public MapView() {
		// Shows wherever super.paint is used, before the buffer exists or while the view is off.
		setBackground(Color.black);
		// The first resize is what creates the off-screen buffer and both status grids.
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent event) {
				onResized();
			}
		});
		// Shifter starts its own thread and registers its mouse listeners on this panel, so no
		// reference to it is kept here.
		new Shifter(this);
	}

	/**
	 * Only stores the map; the status grids pick it up on the next resize, tile change or window
	 * move.
	 */
	public void setMap(Map map) {
		this.map = map;
	}

	public void addNotify() {
		super.addNotify();
		// A new drawer on each addNotify starts with an empty queue, so messages queued before a
		// re-add are dropped.
		messageDrawer = new MessageDrawer();
	}

	/**The default update() clears the background before doing a paint().  Since
	 * paint() always fills the entire area, this is not necessary.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	/**Draws the view onto the onscreen graphics area for the component,
	 * and resets paintWaitedFor.
	 */
	public void paint(Graphics g) {
		// Until the first resize creates the buffer, or while the view is off, ordinary panel
		// painting fills the area with the background.
		if (offscreen == null  ||  !viewOn)
			super.paint(g);
		else {
			// VolatileImage contents can be lost at any time; validate is called first and the
			// whole view is redrawn until contentsLost reports false after the copy.
			do {
				GraphicsConfiguration gc = getGraphicsConfiguration();
				int valCode = offscreen.validate(gc);
				// An incompatible buffer, for example after a change of graphics configuration, is
				// recreated at the panel's current size before drawing.
				if (valCode == VolatileImage.IMAGE_INCOMPATIBLE)
					doCreateOffscreenImage();
				doDrawView();
				g.drawImage(offscreen, 0, 0, null);
				// Messages are also drawn straight onto the screen graphics after the buffer is
				// copied.
				messageDrawer.doDrawMessages(g);
			} while (offscreen.contentsLost());
		}
		// Releases any thread waiting in doWaitForPaint, whichever branch ran.
		paintWaitedFor = false;
	}
	
	/**Call to repaint the view and wait (not more than 1 second)
	 * for the view to be repainted.
	 * On the event thread it only requests a repaint and reports the call.
	 * Has no effect if the window is not visible.
	 */
	private void doWaitForPaint() {
		// Painting happens on the event thread, so waiting here would block the very paint being
		// waited for; only a repaint is requested.
		if (SwingUtilities.isEventDispatchThread()) {
			repaint();
			System.out.println("doWaitForPaint called on event thread");
			try {
				throw new Exception();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Ignores if the window is not visible
			if (!SwingUtilities.getWindowAncestor(this).isVisible())
				return;
			// The flag is set before repaint so that a paint running immediately still clears it.
			paintWaitedFor = true; 
			repaint();
			final int sleepInterval = 1;
			// Polls every millisecond and stops after 1000 ms in total, so the caller returns
			// within about a second even if no paint happens.
			for (int timeSlept = 0;  paintWaitedFor  &&  timeSlept < 1000;
				 timeSlept += sleepInterval) {
				
				ThreadUtil.doSleep(sleepInterval);
			}
		}
	}
	
	/**
	 * The buffer is rebuilt first, then both grids are reallocated to the new tile window size and
	 * recomputed, then a repaint draws with them.
	 */
	final void onResized() {
		doCreateOffscreenImage();
		losDeterminer.onResized();
		litDeterminer.onResized();
		repaint();
	}

	private void doCreateOffscreenImage() {
		// Both sizes are clamped to at least 1 because a compatible volatile image needs positive
		// dimensions; a zero-sized panel gets a 1x1 buffer.
		offscreen = 
			getGraphicsConfiguration().
			createCompatibleVolatileImage(
					Math.max(getWidth(), 1), Math.max(getHeight(), 1));
	}
	
	/**Returns the map location at the specified point on the component.
	 */
	public MapPixelLocation getMapLocationAtPoint(Point point) {
		// The panel centre maps to the shifted viewpoint. For example, on an 800x600 panel with
		// the shifted viewpoint at (1000, 500), point (0, 0) maps to (600, 200).
		return
			new MapPixelLocation(
				shiftedViewpoint.get().x + (point.x - getWidth() / 2),
				shiftedViewpoint.get().y + (point.y - getHeight() / 2));
	}

	public void doHomeViewpoint() {
		// Setting the shift also refreshes shiftedViewpoint, so the view recentres on the
		// viewpoint.
		viewpointShift.set(0, 0);
		repaint();
	}
	
	public void doDisplayMessage(String message) {
		// A null location places the message at the viewpoint entity's location.
		doDisplayMessage(message, null);
	}

	public void doDisplayMessage(
		String messageText, MapPixelLocation location) {

		doDisplayMessage(messageText, location, 0);
	}
	
	/**Immediately displays a message on the map for a period of time.
	 * @param location The map location of the message.  null for the
	 * viewpoint entity's location.
	 * @param milliseconds If 0, the time to display the message will be
	 * determined based on the message's length.
	 */
	public void doDisplayMessage(
		String messageText, MapPixelLocation location, int milliseconds) {
		
		Message message = new Message();
		message.text = messageText;
		// Zero means a length-based duration: a 50-character text gets 1000 + 30 * 100 = 4000 ms,
		// and any text of 20 characters or fewer gets 1000 ms.
		message.duration =
			milliseconds != 0? 
			milliseconds :
			1000 + Math.max(0, messageText.length() - 20) * 100;

		

		// With a null location the viewpoint entity must already be set.
		if (location != null)
			message.location = location;
		else
			message.location = viewpointEntity.getLocation();

		// Only queued here; the message's start time and width are filled in when it is first
		// drawn.
		messageDrawer.doDrawMessage(message);
		repaint();
	}

	public void doDisplayAnimationCell(AnimationCell cell, int milliseconds) {
		List cells = new ArrayList();
		cells.add(cell);
		doDisplayAnimationCells(cells, milliseconds);
	}

	/**Displays the cells' images at their map locations over the view for
	 * a period of time, blocking the caller, then removes them.  The list
	 * is copied, so the caller may reuse it afterwards.
	 */
	public void doDisplayAnimationCells(List cells, int milliseconds) {
		animationCells = new ArrayList(cells);
		doWaitForPaint();
		ThreadUtil.doSleep(milliseconds);
		animationCells = new ArrayList();
		repaint();
	}

	public void onTemporaryLightSourceAdded(MapPixelLocation location) {
		temporaryLightSourceLocation = new MapPixelLocation(location);
		litDeterminer.doDetmStatuses();
		repaint();
	}

	public void onTemporaryLightSourceRemoved() {
		temporaryLightSourceLocation = null;
		litDeterminer.doDetmStatuses();
		repaint();
	}

	/**
	 * Plain record filled partly by doDisplayMessage and partly by MessageDrawer on first draw.
	 */
	static class Message {
		/**Map location of the center of the text.*/
		public MapPixelLocation location;
		/**The message text to display.*/
		public String text;
		/**Start time.  Set to 0 until the time it is first displayed.*/
		public long startTime;
		/**The lifespan of the message in milliseconds.*/
		public int duration;
		/**The width of the message text in pixels.*/
		public int width;

		/**
		 * The private constructor still allows construction from MapView, which encloses this
		 * class.
		 */
		private Message() {}
	}

	/**
	 * Queues messages and draws those still alive that the viewpoint can see. Each message's timer
	 * starts on its first draw, and later messages move down past ones already drawn at the same
	 * height.
	 */
	class MessageDrawer {
		private int messageFontAscent;
		/**Keys are Integer y component of response message texts.  Values are
		 * the Message that was drawn at that Y position.  Requires one set of
		 * positions for all responses to accomodate overlapped response
		 * messages.
		 */
		private HashMap messageYs = new HashMap();
		/**
		 * Metrics of the message font, used to measure each message's width once, on its first
		 * draw.
		 */
		private FontMetrics messageFontMetrics;
		private List messages =
			new ArrayList();
		
		public MessageDrawer() {
			messageFontMetrics = getFontMetrics(Fonts.viewMessage);
			messageFontAscent = messageFontMetrics.getAscent();
		}
		
		/**
		 * messageYs is cleared on each pass, so stacking only avoids messages drawn in this same
		 * pass.
		 */
		private void doDrawMessages(Graphics g) {
			g.setFont(Fonts.viewMessage);
			messageYs.clear();
			long currentTime = System.currentTimeMillis();
			int numMessages = messages.size();
			for (int i = 0;  i < numMessages;  i++) {
				final Message message = (Message) messages.get(i);
				// On the first draw, the start time is stamped and the width is measured once. A
				// thread then sleeps for duration plus 20 ms and repaints, so an expired message
				// is removed even if nothing else repaints.
				if (message.startTime == 0) {
					message.startTime = System.currentTimeMillis();
					message.width =
						GuiUtil.getStringWidth(message.text, messageFontMetrics);
					new Thread() {
						public void run() {
							ThreadUtil.doSleep(message.duration + 20);
							repaint();
						}
					}.start();
				}
				// Expired messages are removed in place; decrementing both i and numMessages keeps
				// the loop on the element that shifted into slot i.
				if (currentTime - message.startTime >= message.duration) {
					// Remove from messages
					messages.remove(i--);
					numMessages--;
				}
				else if (
					map.getCanSee(
						viewpoint.get(), message.location, tileSize.width, true, 
						false, null, null)) {
					// The text is centred horizontally on its location and shifted down by half
					// the font ascent, less 2 pixels, so the baseline sits near the location's
					// vertical centre.
					int x = message.location.x - message.width / 2;
					int y = message.location.y + messageFontAscent / 2 - 2;
					// Move down past any message already drawn at the same
					// height.
					Integer yInt;
					// Heights are bucketed to multiples of 8; while a bucket is taken, y moves
					// down half a tile. For example, y = 103 falls in bucket 96, and if 96 is
					// used, y grows by half a tile height and is tested again.
					for (	;
							messageYs.get(
								yInt =
									new Integer(y / 8 * 8)) != null;
							y += tileSize.height / 2);
					messageYs.put(yInt, message);
					// Converts map pixels to view pixels relative to the shifted viewpoint, as
					// getViewLocationOfMapLocation does.
					int gx =
						x - (shiftedViewpoint.get().x - getWidth() / 2);
					int gy =
						y - (shiftedViewpoint.get().y - getHeight() / 2);
					// A black copy offset by (1, 2) is drawn first as a shadow under the white
					// text.
					g.setColor(Color.black);
					g.drawString(message.text, gx + 1, gy + 2);
					g.setColor(Color.white);
					g.drawString(message.text, gx, gy);
				}
			}
		}

		public void doDrawMessage(Message message) {
			messages.add(message);
		}
		
	}

	/**The view is drawn only while this is on.  False by default.
	 */
	public void setViewOn(boolean viewOn) {
		// Repainting right away shows the view, or the plain background when it is turned off.
		this.viewOn = viewOn;
		repaint();
	}

	/**Creates a new instance each time.*/
	private Dimension getViewTileSize() {
		// Returns a new Dimension on each call; drawing uses the overload that fills a reused
		// instance.
		return getViewTileSize(new Dimension());
	}

	private Dimension getViewTileSize(Dimension use) {
		Dimension size = getSize();
		// Rounding up and adding 2 leaves one spare tile on each side, so partly visible edge
		// tiles are covered when the view is not tile-aligned. For example, with 32-pixel tiles an
		// 800-pixel width gives 25 + 2 = 27 columns.
		use.setSize(
			(int) Math.ceil((float) size.width / tileSize.width) + 2,
			(int) Math.ceil((float) size.height / tileSize.height) + 2);
		return use;
	}

	/**
	 * The doDrawView_ fields are scratch objects reused on every draw so that drawing allocates
	 * nothing; they make doDrawView single-use at a time.
	 */
	private MapTileLocation doDrawView_viewTileLocation =
		new MapTileLocation();

	private Dimension doDrawView_viewTileSize = new Dimension();

	/**Tile location of the upper-left corner of the view.*/
	private MapTileLocation doDrawView_startTileLocation =
		new MapTileLocation();

	/**Tile location of the lower-right corner of the view.*/
	private MapTileLocation doDrawView_endTileLocation =
		new MapTileLocation();

	/**The upper-left view location in view (not map) coordinates at which the
	 * tile at doDrawView_startTileLocation will be drawn.
	 */
	private MapPixelLocation doDrawView_startLocation =
		new MapPixelLocation();

	private MapTileLocation doDrawView_tileLocation =
		new MapTileLocation();

	/**
	 * Builds the whole frame in the off-screen buffer: it computes the visible tile window,
	 * updates both determiners, draws tiles and layers, then draws the darkness overlays on top.
	 */
	private void doDrawView() {
		Graphics g = offscreen.getGraphics();
		// Tile location of viewpoint
		MapTileLocation viewTileLocation =
			doDrawView_viewTileLocation;
		viewTileLocation.setLocation(
			shiftedViewpoint.get().x / tileSize.width,
			shiftedViewpoint.get().y / tileSize.height);

		Dimension size = getSize();
		Dimension viewTileSize = getViewTileSize(doDrawView_viewTileSize);
		MapTileLocation startTileLocation =
			doDrawView_startTileLocation;
		// The window spans half the tile count on each side of the viewpoint's tile; with 27
		// columns that is 13 either side, 27 in all.
		startTileLocation.setLocation(
			viewTileLocation.x - viewTileSize.width / 2,
			viewTileLocation.y - viewTileSize.height / 2);
		MapTileLocation endTileLocation =
			doDrawView_endTileLocation;
		endTileLocation.setLocation(
			viewTileLocation.x + viewTileSize.width / 2,
			viewTileLocation.y + viewTileSize.height / 2);
		MapPixelLocation startLocation =
			doDrawView_startLocation;
		// View pixel where the start tile's upper-left corner lands. For example, with an
		// 800-pixel width, shifted x 1000 and 32-pixel tiles: the viewpoint tile is 31, the start
		// tile is 18, and 400 - (1000 - 576) = -24.
		startLocation.setLocation(
			size.width / 2
			- (shiftedViewpoint.get().x - startTileLocation.x * tileSize.width),
			size.height / 2
			- (shiftedViewpoint.get().y - startTileLocation.y * tileSize.height));

		// The set calls recompute a grid only when the window has actually moved, because equal
		// locations return early.
		losDeterminer.getUpperLeftTileLocation().set(startTileLocation);
		
		litDeterminer.getUpperLeftTileLocation().set(startTileLocation);
		// Relights the grid only when light sources have moved or toggled since the last draw.
		doDetmIfLightSourcesChanged();

		MapTileLocation tileLocation = doDrawView_tileLocation;
	
		// For each visible tile
		for (	int i = startTileLocation.x, x = startLocation.x;
				i <= endTileLocation.x; i++, x += tileSize.width) {
			
			for (	int j = startTileLocation.y, y = startLocation.y;
					j <= endTileLocation.y; j++, y += tileSize.height) {
			
				tileLocation.move(i, j);
				// Draw the tile unless its line of sight is blocked or it is
				// unlit
				if (
						losDeterminer.getLOSStatus(tileLocation) !=
							LOSStatus.blocked  &&
						litDeterminer.getLitStatus(tileLocation) !=
							LitStatus.unlit) {
					
					// Tiles that are blocked or unlit are skipped here; the later overlay pass
					// covers their squares.
					Tile tile = map.getTile(tileLocation);
					// Get the image
					Image tileImage =
						map.getMotif().getTileImages()[tile.getIndex()];

					g.drawImage(tileImage, x, y, null);
				}
			}
		}

		// Draw entities that are visible
		drawOnTopEntities.clear();
		// Layer order is terrain, items, beings, the deferred draw-on-top terrain, visual effects,
		// animation cells and messages. Only the terrain call passes the deferral list.
		doDrawEntities(map.getTerrains(), g, drawOnTopEntities);
		doDrawEntities(map.getItems(), g);
		doDrawEntities(map.getBeings(), g);
		doDrawEntities(drawOnTopEntities, g);
		doDrawEntities(map.getVisualEffects(), g);
		doDrawAnimationCells(g);
		// Messages go into the buffer before the overlays, so darkness covers messages over hidden
		// tiles.
		messageDrawer.doDrawMessages(g);

		// Darkness and darkness shading are drawn on top of entities.
		for (	int i = startTileLocation.x, x = startLocation.x;
				i <= endTileLocation.x; i++, x += tileSize.width) {
			
			for (	int j = startTileLocation.y, y = startLocation.y;
					j <= endTileLocation.y; j++, y += tileSize.height) {
				
				tileLocation.move(i, j);
				// The ok status has no image; blocked and the corner statuses draw their darkness
				// images.
				LOSStatus losStatus =
					losDeterminer.getLOSStatus(tileLocation);
				Image image = losStatus.image;
				if (image != null)
					g.drawImage(image, x, y, null);

				// If not blocked, draw darkness shading
				if (losStatus != LOSStatus.blocked) {
					LitStatus litStatus =
						litDeterminer.getLitStatus(tileLocation);
					image = litStatus.image;
					
					if (image != null)
						g.drawImage(image, x, y, null);
				}
			}
		}
		// Disposes only the graphics obtained from the buffer; the buffer itself is kept.
		g.dispose();
	}

	private void doDrawEntities(List entities, Graphics g) {
		// With no list, draw-on-top flags are ignored and every visible entity is drawn
		// immediately.
		doDrawEntities(entities, g, null);
	}

	private void doDrawEntities(List entities, Graphics g, List onTopEntities) {
		for (int i = 0;  i < entities.size();  i++) {
			MapEntity entity = (MapEntity) entities.get(i);
			if (entity.isVisible()) {
				// Entities are deferred only when a list is supplied and they ask to be drawn on
				// top.
				if (onTopEntities != null  && entity.getShouldDrawOnTop())
					onTopEntities.add(entity);
				else
					doDrawEntity(entity, g);
			}
		}
	}

	private void doDrawEntity(MapEntity entity, Graphics g) {
		Point location = entity.getLocation();
		// Culls entities whose bounds miss the view area before any image is fetched.
		if (!getRectangleIntersectsViewArea(entity.getBounds()))
			return;

		Image image = entity.getImage();
		Dimension size = getSize();
		// Handle non-square images, etc.
		int halfImageWidth = image.getWidth(null) / 2;
		int halfImageHeight = image.getHeight(null) / 2;
		// Same map-to-view conversion as messages, relative to the shifted viewpoint.
		int entityX =
			size.width / 2 - (shiftedViewpoint.get().x - location.x);
		int entityY =
			size.height / 2 - (shiftedViewpoint.get().y - location.y);
		g.drawImage(
			image, entityX - halfImageWidth, entityY - halfImageHeight, null);
		// Beings not in the undamaged state also get their damage marker, centred on the same
		// point.
		if (entity.isBeing()) {
			Being being = (Being) entity;
			DamageStatus status = being.getDamageStatus();
			if (
				!status.equals(DamageStatus.undamaged)  &&
				being.isVisible()) {

				image = status.getMarkerImage();
				halfImageWidth = image.getWidth(null) / 2;
				halfImageHeight = image.getHeight(null) / 2;
				g.drawImage(
					image, entityX - halfImageWidth, entityY - halfImageHeight,
					null);
			}
		}
	}

	/**Draws each cell's image centered on its map location, as entities are.
	 */
	private void doDrawAnimationCells(Graphics g) {
		// animationCells is replaced as a whole by the displaying thread, so reading it once keeps
		// one list for the entire loop.
		List cells = animationCells;
		for (int i = 0;  i < cells.size();  i++) {
			AnimationCell cell = (AnimationCell) cells.get(i);
			Image image = cell.getImage();
			// This conversion adds viewpoint and shift directly, which equals the shifted
			// viewpoint.
			Point location = getViewLocationOfMapLocation(cell.getLocation());
			g.drawImage(
				image,
				location.x - image.getWidth(null) / 2,
				location.y - image.getHeight(null) / 2,
				null);
		}
	}

	/**
	 * Overlap test in map pixels against the shifted viewpoint plus or minus half the panel size.
	 * For example, with an 800-pixel width and shifted x 1000, a rectangle overlaps horizontally
	 * when it reaches x = 600 and starts before x = 1400.
	 */
	private boolean getRectangleIntersectsViewArea(Rectangle rectangle) {
		Point viewpoint = shiftedViewpoint.get();
		int halfViewWidth = getWidth() / 2;
		int halfViewHeight = getHeight() / 2;
		return
			rectangle.x + rectangle.width >= viewpoint.x - halfViewWidth  &&
			rectangle.y + rectangle.height >= viewpoint.y - halfViewHeight  &&
			rectangle.x < viewpoint.x + halfViewWidth  &&
			rectangle.y < viewpoint.y + halfViewHeight;
	}

	/**
	 * A move of the viewpoint entity moves the viewpoint, which waits for a paint. Any other
	 * entity is ignored during a group of changes or when off-view. When the viewpoint can see any
	 * part of it, the call blocks until painted, so each step is shown; otherwise a repaint is
	 * requested within 10 ms.
	 */
	public void onEntityPresenceChange(MapEvents.EntityPresenceChange event) {
		MapEntity entity = event.entity;
		if (entity == viewpointEntity) {
			viewpoint.set(entity.getLocation());
		}
		else {
			if (groupOfChangesOccurring)
				return;

			if (getRectangleIntersectsViewArea(entity.getBounds())) {
				if (map.getCanSeeAnyPartOfRectangle(
					viewpoint.get(), entity.getLocation(), entity.getSize()))

					doWaitForPaint();
				else
					repaint(10);
			}
		}
	}

	/**
	 * Requires a non-null entity; setting the viewpoint waits for a paint when called off the
	 * event thread.
	 */
	public void setViewpointEntity(MapEntity viewpointEntity) {
		this.viewpointEntity = viewpointEntity;
		viewpoint.set(viewpointEntity.getLocation());
	}

	/**Determines the line-of-sight status of each tile in the view.
	 */
	private final class LOSDeterminer {

		/**
		 * Indexed [column][row] relative to the upper-left tile; null until onResized allocates
		 * it.
		 */
		private LOSStatus[][] losStatuses;

		/**
		 * Shared by drawing and doDetmStatuses; its set call is what triggers recomputation when
		 * the view window moves.
		 */
		private final UpperLeftTileLocation upperLeftTileLocation =
			new UpperLeftTileLocation();
		
		public UpperLeftTileLocation getUpperLeftTileLocation() {
			return upperLeftTileLocation;
		}

		private final class UpperLeftTileLocation {

			private MapTileLocation upperLeftTileLocation =
				new MapTileLocation();

			public MapTileLocation get() {
				return upperLeftTileLocation;
			}

			/**
			 * Recomputes only on a real change, so the call made on every draw costs a comparison
			 * when the window has not moved.
			 */
			public void set(MapTileLocation location) {
				if (location.equals(upperLeftTileLocation))
					return;

				upperLeftTileLocation.setLocation(location);
				doDetmStatuses();
			}
		}

		/**
		 * Synchronized with doDetmStatuses, so a grid is replaced and refilled before another
		 * determination runs on it.
		 */
		public synchronized void onResized() {
			Dimension viewTileSize = getViewTileSize();
			losStatuses = new LOSStatus[viewTileSize.width][viewTileSize.height];
			doDetmStatuses();
		}

		private final MapPixelLocation doDetmStatuses_pixelTo =
			new MapPixelLocation();

		private final MapPixelLocation doDetmStatuses_nearestCorner =
			new MapPixelLocation();

		/**Sets losStatus for each tile.
		 * A tile is blocked when its corner nearest the viewpoint cannot be
		 * seen.
		 */
		private synchronized void doDetmStatuses() {
			// Nothing can be computed before setMap; the grid keeps whatever it held.
			if (map == null) {
				return;
			}
			MapPixelLocation pixelTo = doDetmStatuses_pixelTo;
			MapPixelLocation nearestCorner = doDetmStatuses_nearestCorner;
			for (int i = 0;  i < losStatuses.length;  i++) {
				for (int j = 0;  j < losStatuses[i].length;  j++) {
					// Map pixel of the upper-left corner of grid cell (i, j).
					TileSizeUtil.getPixelLocation(
						upperLeftTileLocation.get(), pixelTo);
					pixelTo.x += i * tileSize.width;
					pixelTo.y += j * tileSize.height;
					// Only the tile corner nearest the viewpoint is tested for visibility.
					TileSizeUtil.getNearestTileCorner(
						pixelTo, viewpoint.get(), nearestCorner);
					boolean result =
						map.getCanSee(
							viewpoint.get(), nearestCorner, tileSize.width,
							true, false, null, null);
					// Only failures that getCanSeeFailedOnLastStep reports are retried: first with
					// the width argument reduced by 1, then by 3 (1 + 2).
					if (!result  &&  map.getCanSeeFailedOnLastStep()) {
						int shrinkBy = 1;
						result =
							map.getCanSee(
								viewpoint.get(), nearestCorner,
								tileSize.width - shrinkBy,
								true, false, null, null);
						if (!result  &&  map.getCanSeeFailedOnLastStep()) {
							shrinkBy += 2;
							result =
								map.getCanSee(
									viewpoint.get(), nearestCorner,
									tileSize.width - shrinkBy,
									true, false, null, null);
						}
					}
					losStatuses[i][j] =
						result? LOSStatus.ok : LOSStatus.blocked;
				}
			}
			// Smoothing runs after the whole grid is filled because it reads each tile's four
			// neighbours.
			doSmoothCorners();
			
		}
		
		public LOSStatus getLOSStatus(MapTileLocation at) {	
			// With blocking off, every tile reports ok and the grid is ignored.
			if (!useLOSBlocking)
				return LOSStatus.ok;
			
			Point upperLeft = upperLeftTileLocation.get();
			int xIndex = at.x - upperLeft.x;
			int yIndex = at.y - upperLeft.y;
			// Tiles outside the computed window count as blocked.
			if (
				xIndex < 0  ||  yIndex < 0  ||
				xIndex >= losStatuses.length  ||
				yIndex >= losStatuses[0].length)
				
				// Outside the view
				return LOSStatus.blocked;
			else
				return losStatuses[xIndex][yIndex];
		}
		
		/**Finds tiles that are surrounded on the adjacent sides by blocked
		 * tiles and for which the viewpoint is not blocked on the other two
		 * adjacent sides, and replaces the status with a corner status.
		 */
		private void doSmoothCorners() {
			// The viewpoint's tile expressed as a grid index, for the which-side tests below.
			int viewpointX =
				viewpoint.get().x / tileSize.width - upperLeftTileLocation.get().x;
			int viewpointY =
				viewpoint.get().y / tileSize.height - upperLeftTileLocation.get().y;
			LOSStatus[][] statuses = losStatuses;
			LOSStatus blocked = LOSStatus.blocked;
			LOSStatus clear = LOSStatus.ok;
			for (int i = 0;  i < statuses.length;  i++) {
				for (int j = 0;  j < statuses[i].length;  j++) {
					// Only fully blocked tiles can become corner statuses. Grid edges count as
					// blocked and never as clear, and tiles are changed in place, so later tiles
					// see already smoothed neighbours as neither blocked nor clear.
					if (statuses[i][j] == blocked) {
						boolean upBlocked   =
							j == 0  ||  statuses[i][j - 1] == blocked;
						boolean downBlocked =
							j == statuses[i].length - 1  ||
							statuses[i][j + 1] == blocked;
						boolean leftBlocked =
							i == 0  ||  statuses[i - 1][j] == blocked;
						boolean rightBlocked =
							i == statuses.length - 1  ||
							statuses[i + 1][j] == blocked;
						boolean upClear   =
							j != 0  &&  statuses[i][j - 1] == clear;
						boolean downClear =
							j != statuses[i].length - 1  &&
							statuses[i][j + 1] == clear;
						boolean leftClear =
							i != 0  &&  statuses[i - 1][j] == clear;
						boolean rightClear =
							i != statuses.length - 1  &&
							statuses[i + 1][j] == clear;
						int numBlocked = 0;
						if (upBlocked) numBlocked++;
						if (downBlocked) numBlocked++;
						if (leftBlocked) numBlocked++;
						if (rightBlocked) numBlocked++;
						// An L of two blocked neighbours, with the other two clear, becomes a
						// corner only on the far side of the viewpoint. For example, with up and
						// left blocked and down and right clear, the tile needs a column or row
						// beyond the viewpoint's to become blockedUpperLeft.
						if (numBlocked == 2) {
							LOSStatus status = null;
							if (
								upBlocked  &&  leftBlocked  &&
								downClear  &&  rightClear  &&

								(i > viewpointX  ||  j > viewpointY)) {
								
								status = LOSStatus.blockedUpperLeft;
							}
							else if (
								upBlocked  &&  rightBlocked  &&
								downClear  &&  leftClear  &&

								(i < viewpointX  ||  j > viewpointY)) {
								
								status = LOSStatus.blockedUpperRight;
							}
							else if (
								downBlocked  &&  leftBlocked  &&
								upClear  &&  rightClear  &&

								(i > viewpointX  ||  j < viewpointY)) {
								
								status = LOSStatus.blockedLowerLeft;
							}
							else if (
								downBlocked  &&  rightBlocked  &&
								upClear  &&  leftClear  &&

								(i < viewpointX  ||  j < viewpointY)) {
								
								status = LOSStatus.blockedLowerRight;
							}
							if (status != null)
								statuses[i][j] = status;
						}
						else if (numBlocked == 1) {
							LOSStatus status = null;
							if (
								upBlocked  &&
								leftClear  && downClear  &&  rightClear) {
								
								if (j <= viewpointY)
									status =
										i <= viewpointX?
										LOSStatus.blockedUpperRight :
										LOSStatus.blockedUpperLeft;
							}
							else if (
								downBlocked  &&
								leftClear  && upClear  &&  rightClear) {
								
								if (j >= viewpointY)
									status =
										i <= viewpointX?
										LOSStatus.blockedLowerRight :
										LOSStatus.blockedLowerLeft;
							}
							else if (
								leftBlocked  &&
								upClear  && downClear  &&  rightClear) {
								
								if (i <= viewpointX)
									status =
										j <= viewpointY?
										LOSStatus.blockedLowerLeft :
										LOSStatus.blockedUpperLeft;
							}
							else if (
								rightBlocked  &&
								upClear  && downClear  &&  leftClear) {
								
								if (i >= viewpointX)
									status =
										j <= viewpointY?
										LOSStatus.blockedLowerRight :
										LOSStatus.blockedUpperRight;
							}
							if (status != null)
								statuses[i][j] = status;
						}
					}
				}
			}
		}
	}

	/**
	 * Fixed set of shared instances compared by identity; each image is loaded once when the class
	 * initialises, and ok has none.
	 */
	private static class LOSStatus {
		public Image image;
		private LOSStatus(String imageName) {
			if (imageName != null) {
				image = ImageUtil.doLoadImage(imageName);
			}
		}
		public final static LOSStatus ok = new LOSStatus(null);
		public final static LOSStatus blocked =
			new LOSStatus("darkness");
		public final static LOSStatus blockedUpperLeft =
			new LOSStatus("darknessUpperLeft");
		public final static LOSStatus blockedUpperRight =
			new LOSStatus("darknessUpperRight");
		public final static LOSStatus blockedLowerLeft =
			new LOSStatus("darknessLowerLeft");
		public final static LOSStatus blockedLowerRight =
			new LOSStatus("darknessLowerRight");
	}

	/**
	 * A tile change can alter both sight and light, so both grids are recomputed before a repaint
	 * within 50 ms.
	 */
	public void onTileChange() {
		losDeterminer.doDetmStatuses();
		litDeterminer.doDetmStatuses();
		repaint(50);
	}

	public boolean isViewpointShifted() {
		Point shift = viewpointShift.get();
		// True for any non-zero offset in either axis.
		return shift.x != 0  ||  shift.y != 0;
	}

	/**
	 * Remembered so the border motion listener can restore it after showing a shift cursor.
	 */
	public void doUseCursor(Cursor cursor) {
		this.cursor = cursor;
		setCursor(cursor);
	}

	public void doUseNormalCursor() {
		cursor = null;
		setCursor(Cursor.getDefaultCursor());
	}

	/**Returns the view location of a map location.  
	 * Returns a new instance each time.
	 */
	public Point getViewLocationOfMapLocation(Point mapLocation) {
		Point viewLocation = new Point();
		getViewLocationOfMapLocation(mapLocation, viewLocation);
		return viewLocation;
	}

	/**
	 * Fills and returns the given point. For example, with an 800-pixel width, viewpoint x 1000
	 * and no shift, map x 1032 maps to 400 - (1000 - 1032) = 432.
	 */
	public Point getViewLocationOfMapLocation(Point mapLocation, Point use) {
		use.move(
			getWidth() / 2 -
				(viewpoint.get().x + viewpointShift.get().x - mapLocation.x),
			getHeight() / 2 -
				(viewpoint.get().y + viewpointShift.get().y - mapLocation.y));

		return use;
	}

	/**
	 * Each cursor's Point is its hotspot within the loaded image, passed to createCustomCursor.
	 */
	private class Cursors {
		public Cursor shiftNorthCursor;
		public Cursor shiftSouthCursor;
		public Cursor shiftWestCursor;
		public Cursor shiftEastCursor;
		public Cursor shiftNorthwestCursor;
		public Cursor shiftNortheastCursor;
		public Cursor shiftSouthwestCursor;
		public Cursor shiftSoutheastCursor;
		public Cursors() {
			Toolkit kit = Toolkit.getDefaultToolkit();
			shiftNorthCursor =
				kit.createCustomCursor(
					ImageUtil.doLoadImage("shiftNorthCursor"),
					new Point(15, 1), "");
			shiftSouthCursor =
				kit.createCustomCursor(
					ImageUtil.doLoadImage("shiftSouthCursor"),
					new Point(15, 30), "");
			shiftWestCursor =
				kit.createCustomCursor(
					ImageUtil.doLoadImage("shiftWestCursor"),
					new Point(1, 15), "");
			shiftEastCursor =
				kit.createCustomCursor(
					ImageUtil.doLoadImage("shiftEastCursor"),
					new Point(30, 15), "");
			shiftNorthwestCursor =
				kit.createCustomCursor(
					ImageUtil.doLoadImage("shiftNorthwestCursor"),
					new Point(1, 1), "");
			shiftNortheastCursor =
				kit.createCustomCursor(
					ImageUtil.doLoadImage("shiftNortheastCursor"),
					new Point(30, 1), "");
			shiftSouthwestCursor =
				kit.createCustomCursor(
					ImageUtil.doLoadImage("shiftSouthwestCursor"),
					new Point(1, 30), "");
			shiftSoutheastCursor =
				kit.createCustomCursor(
					ImageUtil.doLoadImage("shiftSoutheastCursor"),
					new Point(30, 30), "");
		}
	}

	/**
	 * Owns the unshifted viewpoint; every change refreshes the shifted viewpoint and waits for a
	 * paint.
	 */
	private class Viewpoint {
		private MapPixelLocation viewpoint = new MapPixelLocation();
		
		public MapPixelLocation get() {
			return viewpoint;
		}
		
		private MapTileLocation scratchViewpointTile =
			new MapTileLocation();
		
		/**Moves the viewpoint and waits for a repaint.  Rebuilds
		 * losStatuses when the new viewpoint is in the same tile as the old
		 * one.
		 */
		public void set(MapPixelLocation viewpoint) {
			// The new tile goes into scratch storage and is compared with the old viewpoint's tile
			// before the old value is overwritten.
			TileSizeUtil.getTileLocation(viewpoint, scratchViewpointTile);
			// True when the old and new viewpoints fall in the same tile, so the
			// line-of-sight statuses are rebuilt only for a move within one tile.
			boolean sameTile =
				scratchViewpointTile.equals(
					TileSizeUtil.getTileLocation(this.viewpoint));
			
			// Within one tile the window does not move, so the grid is recomputed here. A move to
			// another tile normally shifts the window, and doDrawView's set call recomputes it
			// then.
			this.viewpoint.setLocation(viewpoint);
			shiftedViewpoint.doUpdate();
			
			if (sameTile)
				losDeterminer.doDetmStatuses();
				
			doWaitForPaint();
		}
		
	}

	/**
	 * Every change goes through set, so shiftedViewpoint never lags the shift.
	 */
	private class ViewpointShift {
		private Point shift = new Point();
		
		public Point get() {
			return shift;
		}
		
		public void set(int x, int y) {
			shift.move(x, y);
			shiftedViewpoint.doUpdate();
		}
		
		public void doAdd(int dx, int dy) {
			set(shift.x + dx, shift.y + dy);
		}
		
	}
	
	/**
	 * Derived value; only doUpdate writes it, from the current viewpoint and shift.
	 */
	private class ShiftedViewpoint {
		
		private Point shiftedViewpoint = new Point();
		
		public Point get() {
			return shiftedViewpoint;
		}
		
		public void doUpdate() {
			Point viewpoint = MapView.this.viewpoint.get();
			Point shift = MapView.this.viewpointShift.get();
			shiftedViewpoint.move(
				viewpoint.x + shift.x, viewpoint.y + shift.y);
		}
	}

	/**
	 * Background thread that scrolls the view while a press held in the 32-pixel edge border
	 * lasts; its listeners start and stop it.
	 */
	protected static class Shifter extends Thread {
		private boolean shifting;
		private Point2D.Float shiftDelta;
		/**
		 * Width in pixels of the edge band that starts shifting and shows shift cursors.
		 */
		private final static int shiftViewBorderWidth = 32;
		private final MapView mapView;
		
		public Shifter(MapView mapView) {
			this.mapView = mapView;
			shifting = false;
			shiftDelta = new Point2D.Float();
			start();
			mapView.addMouseListener(new MouseListener(this));
			mapView.addMouseMotionListener(new MouseMotionListener(this));
		}
		
		/**
		 * Runs forever. While shifting, it adds 8 pixels times the unit direction per step,
		 * truncated to whole pixels: (0.707, -0.707) gives (5, -5). It then waits for the paint
		 * and pads each step to at least 20 ms. When idle it sleeps 400 ms.
		 */
		public void run() {
			while (true) {
				// Does nothing until a map is set, even if a press is held.
				if (shifting  &&  mapView.map != null) {
					final int pixelsPerShift = 8;
					mapView.viewpointShift.doAdd(
						(int) (shiftDelta.x * pixelsPerShift),
						(int) (shiftDelta.y * pixelsPerShift));
					long startTime = System.currentTimeMillis();
					// Blocks this thread until the shifted view has been painted, so steps never
					// outrun drawing.
					mapView.doWaitForPaint();
					long timeTaken = System.currentTimeMillis() - startTime;
					final int minimumShiftStepTime = 20;
					if (timeTaken < minimumShiftStepTime)
						ThreadUtil.
							doSleep(minimumShiftStepTime - timeTaken);
				}
				else
					ThreadUtil.doSleep(400);
			}
		}
		
		public void doStartShifting(Point2D.Float direction) {
			shiftDelta.setLocation(direction);
			shifting = true;
			// The direction is stored before the flag is set; the interrupt targets this thread,
			// which may be in its idle sleep.
			interrupt();
		}
		
		public void doEndShifting() {
			shifting = false;
		}
		
		/**
		 * True within 32 pixels of any of the four edges.
		 */
		private boolean isPointInShiftArea(Point point) {
			return
				point.x < shiftViewBorderWidth  ||
				point.x >= mapView.getWidth() - shiftViewBorderWidth  ||
				
				point.y < shiftViewBorderWidth  ||
				point.y >= mapView.getHeight() - shiftViewBorderWidth;
		}


		protected static class MouseListener extends MouseAdapter {
		
			/**
			 * Set when a press started shifting, so the matching release is consumed as well.
			 */
			protected boolean consumeRelease;
			private final Shifter shifter;
			
			protected MouseListener(Shifter shifter) {
				this.shifter = shifter;
				consumeRelease = false;
			}
		
			/**Starts the shifter when the mouse is pressed near the edge of
			 * the view.
			 */
			public void mousePressed(MouseEvent e) {
				// Right-button presses never start shifting.
				if (SwingUtilities.isRightMouseButton(e))
					return;
				
				Point point = e.getPoint();
				if (!shifter.isPointInShiftArea(point))
					return;

				Dimension size = shifter.mapView.getSize();
				Point viewCenter =
					new Point(size.width / 2, size.height / 2);

				// Unit vector from the panel centre toward the press, so shifting moves the view
				// toward the pressed edge.
				Point2D.Float direction =
					PointUtil.getUnitVector(viewCenter, point);
				shifter.doStartShifting(direction);
				
				e.consume();
				consumeRelease = true;
			}

			public void mouseReleased(MouseEvent e) {
				// Any release stops shifting, whether or not the press started it.
				shifter.doEndShifting();
				if (consumeRelease) {
					e.consume();
					consumeRelease = false;
				}
			}
		}

		protected static class MouseMotionListener extends MouseMotionAdapter {
		
			private final Shifter shifter;
			
			protected MouseMotionListener(Shifter shifter) {
				this.shifter = shifter;
			}
		
			/**Changes the cursor when the mouse is near the edge of the
			 * view, showing one of 8 shift directions.
			 */
			public void mouseMoved(MouseEvent e) {
				Point point = e.getPoint();
				// Outside the border, the cursor set by doUseCursor is restored, or the default
				// cursor if none is set.
				if (!shifter.isPointInShiftArea(point)) {
					shifter.mapView.setCursor(
						shifter.mapView.cursor != null?
							shifter.mapView.cursor : Cursor.getDefaultCursor());
				}
				else {
					int width = shifter.mapView.getWidth();
					int height = shifter.mapView.getHeight();
					Cursor cursor;
					// Left third
					if (point.x < width / 3) {
						if (point.y < height / 3)
							cursor =
								shifter.mapView.cursors.shiftNorthwestCursor;
							
						else if (point.y > 2 * height / 3)
							cursor =
								shifter.mapView.cursors.shiftSouthwestCursor;
							
						else
							cursor =
								shifter.mapView.cursors.shiftWestCursor;
					}
					else if (point.x > 2 * width / 3) {
						if (point.y < height / 3)
							cursor =
								shifter.mapView.cursors.shiftNortheastCursor;
							
						else if (point.y > 2 * height / 3)
							cursor =
								shifter.mapView.cursors.shiftSoutheastCursor;
							
						else
							cursor =
								shifter.mapView.cursors.shiftEastCursor;
					}
					else {
						if (point.y < height / 2)
							cursor =
								shifter.mapView.cursors.shiftNorthCursor;
							
						else
							cursor =
								shifter.mapView.cursors.shiftSouthCursor;
					}
					shifter.mapView.setCursor(cursor);
					
					// Consumed so other motion listeners do not also react inside the border.
					e.consume();
				}
			}
		
		}
	
	}
	
	/**Not implemented.
	 */
	public class SurroundingsVisible {
		
		private boolean surroundingsVisible = true;
		
		/**
		 * Holds the value from before the last doPush; only one level is kept, so a second push
		 * overwrites it.
		 */
		private boolean lastSurroundingsVisible;
		
		private boolean valuePushed;
		
		public boolean get() {
			return surroundingsVisible;
		}
		
		public void set(boolean visible) {
			// Repeating the current value causes no repaint.
			if (visible == surroundingsVisible)
				return;
			
			surroundingsVisible = visible;
			repaint();
		}
		
		/**Sets the value, remembering the previous one for doRevert().
		 */
		public void doPush(boolean visible) {
			lastSurroundingsVisible = surroundingsVisible;
			valuePushed = true;
			set(visible);
		}
		
		/**
		 * Reverts only once per push; later calls do nothing until the next push.
		 */
		public void doRevert() {
			if (valuePushed) {
				set(lastSurroundingsVisible);
				valuePushed = false;
			}
		}
		
	}

	public void setUseLOSBlocking(boolean useLOSBlocking) {
		// Setting the same value again causes no repaint.
		if (this.useLOSBlocking == useLOSBlocking)
			return;
		
		this.useLOSBlocking = useLOSBlocking;
		repaint();
	}

	/**This is null until the map is set.*/
	public Map getMap() {
		return map;
	}

	/**
	 * Ending a group (true to false) waits for one paint so the batched changes appear; the flag
	 * is still true during that wait.
	 */
	public void setGroupOfChangesOccurring(boolean groupOfChangesOccurring) {
		if (!groupOfChangesOccurring  &&  this.groupOfChangesOccurring)
			doWaitForPaint();

		this.groupOfChangesOccurring = groupOfChangesOccurring;
	}

	public interface ViewpointEntity {

		boolean isUsingNightVision();

	}

	/**Determines the lit status of each tile in the view.
	 */
	private final class LitDeterminer {

			/**
			 * Indexed [column][row] relative to its own upper-left tile; null until onResized.
			 */
			private LitStatus[][] litStatuses;

			private UpperLeftTileLocation upperLeftTileLocation =
				new UpperLeftTileLocation();
			
			public UpperLeftTileLocation getUpperLeftTileLocation() {
				return upperLeftTileLocation;
			}

			private final class UpperLeftTileLocation {

				private MapTileLocation upperLeftTileLocation =
					new MapTileLocation();

				public MapTileLocation get() {
					return upperLeftTileLocation;
				}

				/**
				 * Same early return as the line-of-sight window, so the per-draw call recomputes
				 * only after a move.
				 */
				public void set(MapTileLocation location) {
					if (location.equals(upperLeftTileLocation))
						return;

					upperLeftTileLocation.setLocation(location);
					doDetmStatuses();
				}
			}

			private final MapPixelLocation doDetmStatuses_pixelLocation =
				new MapPixelLocation();

			private final Map.IsLitResult doDetmStatuses_isLitResult =
				new Map.IsLitResult();

			/**
			 * Each tile is given full, half or no light by map.isLit, as seen from the viewpoint.
			 * The viewpoint entity counts as a light source only while it emits light, and a
			 * nearby temporary light overrides any result with fullyLit. Requires viewpointEntity
			 * to be set.
			 */
			public synchronized void doDetmStatuses() {
				if (map == null) {
					return;
				}
				MapPixelLocation pixelAt = doDetmStatuses_pixelLocation;
				Map.IsLitResult isLitResult = doDetmStatuses_isLitResult;
				for (int i = 0;  i < litStatuses.length;  i++) {
					for (int j = 0;  j < litStatuses[i].length;  j++) {
						TileSizeUtil.getPixelLocation(
							upperLeftTileLocation.get(), pixelAt);
						pixelAt.x += i * tileSize.width;
						pixelAt.y += j * tileSize.height;
						LightSource inLosLightSource =
							viewpointEntity.isLightSource()  &&
							((LightSource) viewpointEntity).isEmittingLight()?
							((LightSource) viewpointEntity) : null;
						litStatuses[i][j] =
							LitStatus.doMap(
								map.isLit(
									pixelAt, viewpoint.get(),
									inLosLightSource,
									viewpointEntity,
									isLitResult));
						// The override happens before smoothing, so temporary light also shapes
						// the corner statuses.
						if (isLitByTemporaryLightSource(pixelAt))
							litStatuses[i][j] = LitStatus.fullyLit;
					}
				}
				// Smoothing runs after the whole grid is filled, since it reads neighbours.
				doSmoothCorners();
			}

			public synchronized void onResized() {
				Dimension viewTileSize = getViewTileSize();
				litStatuses =
					new LitStatus[viewTileSize.width][viewTileSize.height];

				doDetmStatuses();
			}
			
			/**
			 * Tiles outside the grid count as unlit.
			 */
			public LitStatus getLitStatus(MapTileLocation location) {
				Point upperLeft = upperLeftTileLocation.get();
				int xIndex = location.x - upperLeft.x;
				int yIndex = location.y - upperLeft.y;
				if (
						xIndex < 0  ||  yIndex < 0  ||
						xIndex >= litStatuses.length  ||
						yIndex >= litStatuses[0].length)

					// Outside the view
					return LitStatus.unlit;
				else
					return litStatuses[xIndex][yIndex];
			}

			/**Gives half-lit tiles bordered by two half-lit and two fully lit
			 * tiles a half-lit corner status, and unlit tiles bordered by two
			 * unlit and two half-lit tiles an unlit corner status.
			 */
			private void doSmoothCorners() {
				LitStatus[][] statuses = litStatuses;
				LitStatus halfLit = LitStatus.halfLit;
				LitStatus fullyLit = LitStatus.fullyLit;
				LitStatus unlit = LitStatus.unlit;
				for (int i = 0;  i < statuses.length;  i++) {
					for (int j = 0;  j < statuses[i].length;  j++) {
						// Grid edges count as matching neighbours and never as the brighter kind.
						// Changes are made in place, so later tiles see already smoothed
						// neighbours as neither status.
						if (statuses[i][j] == halfLit) {
							boolean upHalfLit   =
								j == 0  ||  statuses[i][j - 1] == halfLit;
							boolean downHalfLit =
								j == statuses[i].length - 1  ||
								statuses[i][j + 1] == halfLit;
							boolean leftHalfLit =
								i == 0  ||  statuses[i - 1][j] == halfLit;
							boolean rightHalfLit =
								i == statuses.length - 1  ||
								statuses[i + 1][j] == halfLit;

							boolean upFullyLit   =
								j != 0  &&  statuses[i][j - 1] == fullyLit;
							boolean downFullyLit =
								j != statuses[i].length - 1  &&
								statuses[i][j + 1] == fullyLit;
							boolean leftFullyLit =
								i != 0  &&  statuses[i - 1][j] == fullyLit;
							boolean rightFullyLit =
								i != statuses.length - 1  &&
								statuses[i + 1][j] == fullyLit;

							int numHalfLit = 0;
							if (upHalfLit) numHalfLit++;
							if (downHalfLit) numHalfLit++;
							if (leftHalfLit) numHalfLit++;
							if (rightHalfLit) numHalfLit++;

							// For example, a half-lit tile with half-lit neighbours above and to
							// the left and fully lit ones below and to the right becomes
							// halfLitUpperLeft.
							if (numHalfLit == 2) {
								LitStatus status = null;
								if (
									upHalfLit  &&  leftHalfLit  &&
									downFullyLit  &&  rightFullyLit) {

									status = LitStatus.halfLitUpperLeft;
								}
								else if (
									upHalfLit  &&  rightHalfLit  &&
									downFullyLit  &&  leftFullyLit) {

									status = LitStatus.halfLitUpperRight;
								}
								else if (
									downHalfLit  &&  leftHalfLit  &&
									upFullyLit  &&  rightFullyLit) {

									status = LitStatus.halfLitLowerLeft;
								}
								else if (
									downHalfLit  &&  rightHalfLit  &&
									upFullyLit  &&  leftFullyLit) {

									status = LitStatus.halfLitLowerRight;
								}
								if (status != null)
									statuses[i][j] = status;
							}
						}

						else if (statuses[i][j] == unlit) {
							boolean upUnlit   =
								j == 0  ||  statuses[i][j - 1] == unlit;
							boolean downUnlit =
								j == statuses[i].length - 1  ||
								statuses[i][j + 1] == unlit;
							boolean leftUnlit =
								i == 0  ||  statuses[i - 1][j] == unlit;
							boolean rightUnlit =
								i == statuses.length - 1  ||
								statuses[i + 1][j] == unlit;

							boolean upHalfLit   =
								j != 0  &&  statuses[i][j - 1] == halfLit;
							boolean downHalfLit =
								j != statuses[i].length - 1  &&
								statuses[i][j + 1] == halfLit;
							boolean leftHalfLit =
								i != 0  &&  statuses[i - 1][j] == halfLit;
							boolean rightHalfLit =
								i != statuses.length - 1  &&
								statuses[i + 1][j] == halfLit;

							int numUnlit = 0;
							if (upUnlit) numUnlit++;
							if (downUnlit) numUnlit++;
							if (leftUnlit) numUnlit++;
							if (rightUnlit) numUnlit++;

							// Same L rule one level darker: with unlit above and left and half-lit
							// below and right, the tile becomes unlitUpperLeft.
							if (numUnlit == 2) {
								LitStatus status = null;
								if (
									upUnlit  &&  leftUnlit  &&
									downHalfLit  &&  rightHalfLit) {

									status = LitStatus.unlitUpperLeft;
								}
								else if (
									upUnlit  &&  rightUnlit  &&
									downHalfLit  &&  leftHalfLit) {

									status = LitStatus.unlitUpperRight;
								}
								else if (
									downUnlit  &&  leftUnlit  &&
									upHalfLit  &&  rightHalfLit) {

									status = LitStatus.unlitLowerLeft;
								}
								else if (
									downUnlit  &&  rightUnlit  &&
									upHalfLit  &&  leftHalfLit) {

									status = LitStatus.unlitLowerRight;
								}
								if (status != null)
									statuses[i][j] = status;
							}
						}
					}
				}
			}
		}

	/**
	 * Scratch corner reused on each call, so the method is not for concurrent use.
	 */
	private MapPixelLocation isLitByTemporaryLightSource_nearestCorner =
		new MapPixelLocation();

	/**True when the temporary light source reaches the nearest corner of
	 * the tile at the location.
	 */
	private boolean isLitByTemporaryLightSource(MapPixelLocation location) {
		// The field is read once, so the null check and the later use see the same value even if
		// the source is removed meanwhile.
		MapPixelLocation source = temporaryLightSourceLocation;
		return
			source != null  &&
			MapPixelLocationUtil.isDistanceAtMost(
				source, location, temporaryLightRadius)  &&
			map.getCanSee(
				source,
				TileSizeUtil.getNearestTileCorner(
					location, source,
					isLitByTemporaryLightSource_nearestCorner),
				tileSize.width, true, false, null, null);
	}

	/**
	 * Shared instances compared by identity; fullyLit has no image, so it draws no shading.
	 */
	private static class LitStatus {
		public Image image;
		public LitStatus(String imageName) {
			if (imageName != null) {
				image = ImageUtil.doLoadImage(imageName);
			}
		}
		public final static LitStatus unlit =
			new LitStatus("darkness");
		public final static LitStatus unlitUpperLeft =
			new LitStatus("unlitUpperLeft");
		public final static LitStatus unlitUpperRight =
			new LitStatus("unlitUpperRight");
		public final static LitStatus unlitLowerLeft =
			new LitStatus("unlitLowerLeft");
		public final static LitStatus unlitLowerRight =
			new LitStatus("unlitLowerRight");
		public final static LitStatus halfLit =
			new LitStatus("halfLit");
		public final static LitStatus halfLitUpperLeft =
			new LitStatus("halfLitUpperLeft");
		public final static LitStatus halfLitUpperRight =
			new LitStatus("halfLitUpperRight");
		public final static LitStatus halfLitLowerLeft =
			new LitStatus("halfLitLowerLeft");
		public final static LitStatus halfLitLowerRight =
			new LitStatus("halfLitLowerRight");
		public final static LitStatus fullyLit =
			new LitStatus(null);

		/**
		 * Full light takes precedence over half light; a result with neither flag set is unlit.
		 */
		public static LitStatus doMap(Map.IsLitResult result) {
			if (result.fullyLit)
				return fullyLit;
			else if (result.halfLit)
				return halfLit;
			else
				return unlit;
		}
	}

	/**
	 * Snapshot from the last recompute, one entry per source in list order: its tile location when
	 * it was emitting, otherwise null.
	 */
	private List doDetmIfLightSourcesChanged_lightSourceLocations =
		new ArrayList();

	private MapTileLocation doDetmIfLightSourcesChanged_tileLocation =
		new MapTileLocation();

	/**
	 * Runs on each draw and recomputes lighting only when the source list differs from the
	 * snapshot, then stores a fresh snapshot.
	 */
	private void doDetmIfLightSourcesChanged() {
		// Light sources are polled here for changes in location or
		// emission.
		boolean changed = false;

		List sources = map.getLightSources();

		List sourceLocations = doDetmIfLightSourcesChanged_lightSourceLocations;

		// A change in the number of sources counts as a change without any per-source check.
		if (sourceLocations.size() != sources.size())
			changed = true;

		if (!changed) {

			int numSources = sources.size();

			for (int i = 0;  i < numSources;  i++) {
				LightSource source = (LightSource) sources.get(i);
				MapTileLocation tileLocation =
					doDetmIfLightSourcesChanged_tileLocation;
				TileSizeUtil.getTileLocation(
					source.getLocation(), tileLocation);

				MapTileLocation oldLocation =
					(MapTileLocation) sourceLocations.get(i);
				// A change is detected when a source's emission differs from what the snapshot
				// implies, or when its tile differs from the stored entry.
				if (
						(oldLocation == null  &&  source.isEmittingLight())  ||
						(oldLocation != null  &&  !source.isEmittingLight())  ||
						!tileLocation.equals(sourceLocations.get(i))) {

					
					changed = true;
					break;
				}
			}
		}

		if (changed) {
			// Lighting is recomputed first, then the snapshot is rebuilt from the same list, so
			// the next draw compares against the current state.
			litDeterminer.doDetmStatuses();

			sourceLocations.clear();
			int numSources = sources.size();
			for (int i = 0;  i < numSources;  i++) {
				LightSource source = (LightSource) sources.get(i);
				sourceLocations.add(
					source.isEmittingLight()?
						TileSizeUtil.
							getTileLocation(source.getLocation()) : null);
			}
		}
	}

}
