/*
 * Gives every map creature hit points, a maximum, and turn counters for paralysis and confusion.
 * Each of these is wrapped in an inner class that calls a protected hook when its value actually
 * changes. Most onHitBy/onIn handlers follow the same path. They roll doAvoid with a penalty,
 * which usually halves or cancels the effect. Then they pass a Damage to doTakeDamage. That shows
 * the hit, calls onDamaged, and calls doDie once hit points reach zero or below. onTurnOver counts
 * the status timers down, and doTakeHealing adds hit points back, up to the maximum.
 */
package selvinor.entities.beings;

import java.awt.Dimension;
import java.awt.Point;
import java.io.Serializable;

import selvinor.Sound;
import selvinor.entities.MapEntity;
import selvinor.entities.beings.attacks.PenetrationType;
import selvinor.entities.beings.monsters.Monster;
import selvinor.entities.beings.monsters.MonsterAttack;
import selvinor.entities.beings.player.PlayerUtil;
import selvinor.entities.damage.Damage;
import selvinor.entities.damage.DamageForm;
import selvinor.entities.damage.DamageStatus;
import selvinor.entities.items.Item;
import selvinor.entities.items.types.ItemType;
import selvinor.entities.items.weapons.Weapon;
import selvinor.entities.terrains.Terrain;
import selvinor.entities.terrains.TerrainType;
import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapTileDistance;
import selvinor.map.effects.Disintegration;
import selvinor.map.effects.LightSourceVisualEffect;
import selvinor.map.effects.PowerDischarge;
import selvinor.map.effects.VisualEffect;
import selvinor.tiles.TileSize;
import selvinor.util.Random;
import selvinor.util.ThreadUtil;

public abstract class Being
	extends MapEntity
	implements TileSize
{
	/**
	 * Current hit points. Every change goes through HitPoints.set, so onHitPointsChange fires. A
	 * value of zero or below means dead.
	 */
	protected final HitPoints hitPoints = new HitPoints();
	
	/**
	 * Changing the maximum also lowers current hit points to it when they exceed it.
	 */
	protected final MaxHitPoints maxHitPoints = new MaxHitPoints();
	
	/**
	 * Status timers. Above zero means the status is active, and onTurnOver lowers each by one per
	 * turn.
	 */
	protected final ParalyzedTurnsLeft paralyzedTurnsLeft = new ParalyzedTurnsLeft();
	protected final ConfusedTurnsLeft confusedTurnsLeft = new ConfusedTurnsLeft();
	
	
	
	
	
	
	
	/**
	 * Only changes between zero and a positive count are reported through onParalyzedStatusChange.
	 * Going from one positive count to another is silent.
	 */
	protected class ParalyzedTurnsLeft
		implements Serializable
	{
		private int paralyzedTurnsLeft;
		
		public int get()
		{
			return paralyzedTurnsLeft;
		}
		
		public void set(int turnsLeft)
		{
			if (turnsLeft == paralyzedTurnsLeft)
			{
				return;
			}
			
			// Example: 0 to 3 reports becoming paralyzed, 3 to 0 reports recovery, and 3 to 2
			// reports nothing.
			boolean becameParalyzed = turnsLeft > 0 && paralyzedTurnsLeft == 0;
			boolean noLongerParalyzed = turnsLeft == 0 && paralyzedTurnsLeft > 0;
			
			// The new count is stored before the hook runs, so isParalyzed inside the hook already
			// reflects it.
			paralyzedTurnsLeft = turnsLeft;
			
			if (becameParalyzed || noLongerParalyzed)
			{
				Being.this.onParalyzedStatusChange(becameParalyzed);
			}
		}
		
		/**
		 * There is no floor at zero here. onTurnOver only calls this while the count is positive.
		 */
		public void doRemoveOne()
		{
			set(get() - 1);
		}
	}
	
	/**
	 * Follows the same transition rules as the paralysis counter, but reports through
	 * onConfusedStatusChange.
	 */
	public class ConfusedTurnsLeft
		implements Serializable
	{
		private int confusedTurnsLeft;
		
		protected ConfusedTurnsLeft()
		{
		}
		
		public int get()
		{
			return confusedTurnsLeft;
		}
		
		public void set(int turnsLeft)
		{
			if (turnsLeft == confusedTurnsLeft)
			{
				return;
			}
			
			boolean becameConfused = turnsLeft > 0 && confusedTurnsLeft == 0;
			boolean noLongerConfused = turnsLeft == 0 && confusedTurnsLeft > 0;
			
			confusedTurnsLeft = turnsLeft;
			
			if (becameConfused || noLongerConfused)
			{
				Being.this.onConfusedStatusChange(becameConfused);
			}
		}
		
		public void doRemoveOne()
		{
			set(get() - 1);
		}
	}
	
	
	/**
	 * Setting the same value is ignored, and any real change calls onHitPointsChange. No bounds
	 * are applied here; doTakeHealing is what keeps healing within the maximum.
	 */
	protected class HitPoints
		implements Serializable
	{
		private int hitPoints;
		
		public int get()
		{
			return hitPoints;
		}
		
		public void set(int amount)
		{
			if (amount == hitPoints)
			{
				return;
			}
			
			hitPoints = amount;
			
			Being.this.onHitPointsChange();
		}
		
		public void doRemove(int amount)
		{
			set(get() - amount);
		}
		
		public void doAdd(int amount)
		{
			set(get() + amount);
		}
	}
	
	/**
	 * A new maximum never raises current hit points; it can only pull them down.
	 */
	public class MaxHitPoints
		implements Serializable
	{
		private int maxHitPoints;
		
		protected MaxHitPoints()
		{
		}
		
		public int get()
		{
			return maxHitPoints;
		}
		
		public void set(int amount)
		{
			if (amount == maxHitPoints)
			{
				return;
			}
			
			maxHitPoints = amount;
			
			// This goes through hitPoints.set, so onHitPointsChange fires before
			// onMaxHitPointsChange. Example: 20 of 30 with the maximum set to 15 becomes 15 of 15.
			Being.this.hitPoints.set(Math.min(Being.this.hitPoints.get(), maxHitPoints));
			
			Being.this.onMaxHitPointsChange();
		}
		
		public void doRemove(int amount)
		{
			set(get() - amount);
		}
		
		public void doAdd(int amount)
		{
			set(get() + amount);
		}
	}
	
	
		
	
	/**
	 * Dead beings ignore further damage, which also prevents a second doDie. The hit image and
	 * floating number stay up for a pause only when a player can see the spot.
	 */
	public void doTakeDamage(Damage damage)
	{
		if (isDead())
		{
			return;
		}
		
		if (isParalyzed())
		{
			// Doubling writes back into the Damage object, so onDamaged and doDie see the doubled
			// amount.
			damage.amount *= 2;
		}
		
		hitPoints.doRemove(damage.amount);
		
		// The hit image is chosen from the damage status after hit points were already reduced.
		final VisualEffect effect = new VisualEffect(getDamageStatus().getHitImageName());
		final int effectDuration = 300;
		map.doAddEntity(effect, location);
		if (damage.amount > 0)
		{
			PlayerUtil.doSendMessageToPlayersInLOS(map, location, Integer.toString(damage.amount), effectDuration);
		}
		map.onSoundIssued(Sound.damage, location);
		// The thread only blocks when a player has line of sight. Otherwise the effect is added
		// and removed at once.
		if (!map.getPlayersInLOS(location, null).isEmpty())
		{
			ThreadUtil.doSleep(effectDuration);
		}
		map.doRemoveEntity(effect);
		
		// This is called before the death check, so hit point changes made by an override decide
		// whether the being dies.
		onDamaged(damage);
		
		if (isDead())
		{
			doDie(damage);
		}
	}

	
	/**
	 * Clears paralysis, which fires its status hook, before the being leaves the map.
	 */
	protected void doDie(Damage damage)
	{
		doBecomeNotParalyzed();
		getMap().doRemoveEntity(this);
	}

	protected void onDamaged(Damage damage) {
	}

	public void doTakeHealing(int amount) {
		// Healing is capped at the missing hit points, and zero or negative amounts do nothing.
		// Example: at 25 of 30, healing 10 gains only 5.
		int actual = Math.min(amount, maxHitPoints.get() - hitPoints.get());
		if (actual <= 0)
		{
			return;
		}
		VisualEffect effect = new LightSourceVisualEffect("healing", new MapPixelDistance(new MapTileDistance(4)));
		map.doAddEntity(effect, location);
		int pausePerHitPoint = 60;
		// The hook receives the capped amount and the per-point pause before the sound and the
		// sleep.
		doTakeHealingHook1(actual, pausePerHitPoint);
		map.onSoundIssued(Sound.heal, location);
		// Unlike doTakeDamage, this pause happens whether or not a player can see. Example: 5
		// points sleeps 300 ms, and hit points are added only afterwards.
		ThreadUtil.doSleep(actual * pausePerHitPoint);
		hitPoints.doAdd(actual);
		map.doRemoveEntity(effect);
	}
	
	protected void doTakeHealingHook1(int healAmount, int pausePerHitPoint) {
	}

	public abstract int getPowerRating();
	
	/**
	 * This is the target number for doAvoid. The expression evaluates as (rating*2)/3. Example:
	 * rating 6 gives 18 - 4 = 14, and rating 0 gives 18.
	 */
	public int getAvoidance()
	{
		return 18 - (getPowerRating() * 2/3);
	}

	
	protected void doEndTurn() {
	}
	
	/**
	 * Ignored while already confused, so a new confusion neither stacks nor refreshes the
	 * duration.
	 */
	public void doBecomeConfused(int duration){
		if (isConfused()){
			return;
		}
		PowerDischarge.doDischarge(this);
		onSoundHeard(Sound.confused, getLocation());
		confusedTurnsLeft.set(duration);
	}
	
	public final boolean isConfused(){
		return confusedTurnsLeft.get() > 0;
	}
	
	public final boolean isParalyzed() {
		return paralyzedTurnsLeft.get() > 0;
	}

	
	/**
	 * Ignored while already paralyzed, so the duration is not extended.
	 */
	public void doBecomeParalyzed(int duration){
		if (isParalyzed()){
			return;
		}
		PlayerUtil.doSendMessageToPlayersInLOS(map, location, "Paralyzed!");
		paralyzedTurnsLeft.set(duration);
	}
	
	public void doBecomeNotParalyzed(){
		paralyzedTurnsLeft.set(0);
	}
	
	
	/**
	 * Either removes the web from the map or spends the being's turn with a sound and a message.
	 */
	public void onStuckInWeb(final Terrain web, int turnsStuck) {
		if (getBreaksOutOfWeb(turnsStuck))
		{
			getMap().doRemoveEntity(web);
		}
		else
		{
			doEndTurn();
			getMap().onSoundIssued(Sound.inWeb, getLocation());
			PlayerUtil.doSendMessageToPlayersInLOS(getMap(), getLocation(), "stuck in web");
		}
	}


	/**
	 * Example: power rating 4 breaks out once turnsStuck reaches 8. A rating of 12 or more breaks
	 * out even at 0 turns.
	 */
	protected boolean getBreaksOutOfWeb(int turnsStuck) {
		return turnsStuck + getPowerRating() >= 12;
	}

	
	
	
	public MapPixelDistance getVacuumHoleSuckDistance() {
		// The distance is the smaller of 5 - rating/3 tiles and one less than the maximum movement
		// points, in pixels. Example: rating 6 with 4 movement points gives min(3, 3) = 3 tiles.
		return new MapPixelDistance(Math.min(5 - getPowerRating()/3, getMaxMovementPoints() - 1) * tileSize.width);
	}

	public abstract int getMaxMovementPoints();

	public final boolean isDead()
	{
		return hitPoints.get() <= 0;
	}


	public MapTileDistance getBaseKnockbackDistance() {
		// Example: rating 5 gives (15 - 5)/2 = 5 tiles, and rating 14 gives 0.
		return new MapTileDistance((15 - getPowerRating())/2);
	}

	
	public void onHitByStunWhip()
	{
		// Example: rating 4 gives 6 - 2 = 4 turns. Ratings of 10 and above give the minimum of 1.
		doBecomeParalyzed(Math.max(1, 6 - getPowerRating()/2));
	}

	


	public void onInKnockBackCollision(int damage)
	{
		doTakeDamage(new Damage(damage, DamageForm.bluntImpact));
	}


	/**
	 * Looks for a passible spot within two tiles, returning false without adding the being if none
	 * exists. Otherwise it heals the being to exactly 1 hit point. Example: at -3 it heals 4.
	 */
	public boolean onBroughtBackToLife(Map map, MapPixelLocation location)
	{
		location = map.getNearbyPassibleRectangleLocation(location, getSize(), getMovementType(), new MapPixelDistance(2 * tileSize.width));
		if (location == null)
		{
			return false;
		}
		map.doAddEntity(this, location);
		doTakeHealing(1 - hitPoints.get());
		return true;
	}

	public void onInFire()
	{
		doTakeDamage(new Damage(Random.getInt(1, 6), DamageForm.fire));
	}

	/**
	 * Damage runs from strength to twice strength. An avoid halves it, and a super-avoid cancels
	 * it. Half the strength is the avoid penalty.
	 */
	public void onInDeathFog(int strength) {
		int damage = Random.getInt(strength, strength * 2);
		AvoidResult result = doAvoid(strength / 2);
		if (result.avoided)
		{
			damage /= 2;
		}
		if (!result.superAvoided)
		{
			doTakeDamage(new Damage(damage, DamageForm.deathFog));
		}
	}

	
	/**
	 * Carries the outcome of one doAvoid roll. missedBy is positive when the roll failed.
	 */
	public class AvoidResult
	{
		public boolean avoided;
		public boolean superAvoided;
		public int missedBy;
		
		protected AvoidResult()
		{	
		}
	}


	/**
	 * Rolls 1 to 20 and subtracts the penalty. Meeting getAvoidance counts as avoided; beating it
	 * by 8 or more counts as super-avoided. Example: avoidance 14, penalty 2, roll 12 gives 10, so
	 * not avoided with missedBy 4.
	 */
	public AvoidResult doAvoid(int penalty)
	{
		int roll = Random.getInt(1, 20);
		AvoidResult result = new AvoidResult();
		int avoidance = getAvoidance();
		result.avoided = roll - penalty >= avoidance;
		result.superAvoided = roll - penalty - 8 >= avoidance;
		result.missedBy = avoidance - (roll - penalty);
		if (result.avoided)
		{
			PlayerUtil.doSendMessageToPlayersInLOS(getMap(), getLocation(), result.superAvoided ? "super-avoids" : "avoids");
		}
		return result;
	}

	public void onHitByStaffOfHarming()
	{
		doTakeDamage(new Damage(Random.getInt(2, 27), DamageForm.holyPower));
	}

	public void onHitByLightningBolt(int strength)
	{
		int damage = Random.getBellCurveInt(1, 6, strength);
		AvoidResult result = doAvoid(strength / 2);
		if (result.avoided)
		{
			damage /= 2;
		}
		if (!result.superAvoided)
		{
			doTakeDamage(new Damage(damage, DamageForm.electricity));
		}
	}

	public void onNonEmemyDied() {
	}

	/**
	 * The full grab strength is the avoid penalty, not half of it as in most handlers. The weapon
	 * is grabbed only on a failed avoid.
	 */
	public void onStruckBlobWithWeapon(Weapon weapon, int blobGrabStrength) {
		AvoidResult result = doAvoid(blobGrabStrength);
		if (!result.avoided)
		{
			weapon.onGrabbedByBlob();
		}
	}

	/**
	 * For the matching form, this heals by amount times factor, truncated. It then zeroes the
	 * damage in place so a later doTakeDamage with it removes nothing. Example: 10 damage at
	 * factor 0.5 heals 5.
	 */
	protected void doHealFromForm(DamageForm formWhichHeals, Damage damage, float factor) {
		if (damage.form.equals(formWhichHeals)){
			doTakeHealing((int) (damage.amount * factor));
			damage.amount = 0;	//  damage fully absorbed
		}
	}

	
	public void onHitByWeapon(Weapon weapon, Being wielder, int damage) {
		doTakeDamage(new Damage(damage, weapon.getWeaponType().getDamageForm(), wielder, weapon));
	}
	
	/**
	 * Two attacks kill outright when they beat the defence by 8 or more, skipping normal damage
	 * and side effects. Otherwise damage is taken first, then an attack-specific effect, mostly
	 * resisted with hitBy as the avoid penalty.
	 */
	public void onHitByMonster(Monster monster, MonsterAttack attack, int damageAmount, int hitBy) {
		if (attack.equals(MonsterAttack.guardianSwordSlash)) {
			if (hitBy >= 8) {
				doSufferDecapitation();
				return;
			}
		} else if (attack.equals(MonsterAttack.giantWormBite)) {
			if (hitBy >= 8) {
				doSufferBeingSwallowedWhole(monster);
				return;
			}
		}
		{
			Damage damage = new Damage(damageAmount, attack.getDamageForm(), monster, null, attack);
			
			doTakeDamage(damage);
			
		}
		
		if (attack.equals(MonsterAttack.transparentGelatinoidAcid) || attack.equals(MonsterAttack.giantCentipedeBite))  {
			AvoidResult result = doAvoid(hitBy);
			if (!result.avoided) {
				doBecomeParalyzed(1);
			}
		} else if (attack.equals(MonsterAttack.ghoulClaw)) {
			AvoidResult result = doAvoid(hitBy);
			if (!result.avoided) {
				doBecomeParalyzed(Random.getInt(1, 5));	
			}
		} else if (attack.equals(MonsterAttack.sentryborgStunRay)) {
			AvoidResult result = doAvoid(hitBy);
			if (!result.avoided) {
				doBecomeParalyzed(2);	
			}
		} else if (attack.equals(MonsterAttack.pretegClaw)) {
			AvoidResult result = doAvoid(hitBy);
			if (!result.avoided) {
				BeingUtil.doTeleportRandomlyWithinMap(this, getMap());
			}
		} else if (attack.equals(MonsterAttack.painkillerInjection)) {
			// Half the time, this heals 1 to 12 after the damage above has been taken.
			if (Random.getBoolean()) {
				doTakeHealing(Random.getInt(1, 12));
			}
		} else if (attack.equals(MonsterAttack.livingDeadWizardTouch)) {
			// The extra 8 makes this paralysis harder to avoid than the other paralysing attacks.
			AvoidResult result = doAvoid(hitBy + 8);
			if (!result.avoided) {
				doBecomeParalyzed(2);
			}
		}
	}
	

	protected int getModifierOnMeleeAttackAgainstThisBeing() {
		return 0;
	}

	protected int getModifierOnRangedAttackAgainstThisBeing() {
		return 0;
	}

	protected abstract int getDefense(PenetrationType penetrationType, Being attacker);

	/**
	 * hitBy is always the negation of missedBy. A number equal to the defence counts as a hit.
	 */
	public static class IsAHitResult {
		public boolean hit;
		public int hitBy;
		public int missedBy;
	}
	
	public IsAHitResult isAMeleeHit(int number, PenetrationType penetrationType, Being attacker) {
		return isAHit(number + getModifierOnMeleeAttackAgainstThisBeing(), penetrationType, attacker);
	}

	public IsAHitResult isARangedHit(int number, PenetrationType penetrationType, Being attacker) {
		return isAHit(number + getModifierOnRangedAttackAgainstThisBeing(), penetrationType, attacker);
	}
	
	
	/**
	 * Example: defence 15 against number 17 gives missedBy -2, a hit, and hitBy 2. The melee and
	 * ranged entry points add their per-being modifier to the number before this runs.
	 */
	protected IsAHitResult isAHit(int number, PenetrationType penetrationType, Being attacker) {
		IsAHitResult result = new IsAHitResult();
		result.missedBy = getDefense(penetrationType, attacker) - number;
		result.hit = result.missedBy <= 0;
		result.hitBy = -result.missedBy;
		return result;
	}

	public void onHeardSound(Point soundSource) {
	}


	/**
	 * Unlike most halving handlers here, a super-avoid still takes the halved damage.
	 */
	public void onHitByDragonBreath(DamageForm breathType, int strength, int damage) {
		AvoidResult result = doAvoid(strength / 2);
		if (result.avoided) {
			damage /= 2;
		}
		doTakeDamage(new Damage(damage, breathType));
	}

	public void onHitByStunFlash(int strength) {
		AvoidResult result = doAvoid(strength / 2);
		if (!result.avoided) {
			doBecomeParalyzed(3);
		}
	}


	/**
	 * A super-avoid takes nothing, and a plain avoid takes half, rounded down.
	 */
	public void onHitByElectricityDischarge(int strength, int damage) {
		AvoidResult result = doAvoid(strength / 2);
		if (result.superAvoided) {
			return;
		}
		if (result.avoided)	{
			damage /= 2;
		}
		doTakeDamage(new Damage(damage, DamageForm.electricity));
	}


	public int getDamageModifierForStrength() {
		return 0;
	}


	public void onHitByRetributiveShield(int damage) {
		doTakeDamage(new Damage(damage, DamageForm.bluntImpact));
	}


	public boolean isEvil() {
		return false;
	}


	public void onHitByPixieTouch(int strength) {
		AvoidResult result = doAvoid(strength / 2);
		if (!result.avoided) {
			BeingUtil.doTeleportRandomlyWithinMap(this, getMap());
		}
	}
	protected static final int paralysisDefenseModifier = -10;
	
	/**
	 * The damage equals current hit points, so in this class a failed avoid leaves the being at
	 * zero or below and it dies.
	 */
	public void onHitByDisintegration(int strength) {
		AvoidResult result = doAvoid(strength / 2);
		if (!result.avoided) {
			Disintegration.doDisintegration(map, location);
			doTakeDamage(new Damage(hitPoints.get(), DamageForm.disintegration));
		}
	}


	public void onUsedItem(Item item) {
		if (item.isOfType(ItemType.potionOfHealing)) {
			doTakeHealing(Random.getBellCurveInt(1, 8, 4));
		}
	}


	public void onHitByMaceOfPurity() {
	}


	public void onHitByEyeBeams(int damage) {
		doTakeDamage(new Damage(damage, DamageForm.laser));
	}


	/**
	 * The total is split into two equal halves of different forms, so an odd total loses a point.
	 * Example: 7 gives two hits of 3.
	 */
	public void onHitByFireball(int strength) {
			int damage = Random.getBellCurveInt(1, 6, strength);
			AvoidResult result = doAvoid(strength / 2);
			if (result.avoided) {
				damage /= 2;
			}
			if (!result.superAvoided) {
				doTakeDamage(new Damage(damage / 2, DamageForm.explosion));
				doTakeDamage(new Damage(damage / 2, DamageForm.fire));
			}
	}


	/**
	 * A failed avoid always has missedBy of at least 1, so confusion lasts at least 2 turns.
	 * Example: missing by 4 gives 5 turns.
	 */
	public void onHulksterGaze(int strength) {
		if (isConfused()){
			return;
		}
		
		AvoidResult result = doAvoid(strength / 2);
		
		if (!result.avoided){
			doBecomeConfused(1 + result.missedBy);
		}
		
	}


	public void onMassConfusion(int strength) {
		onHulksterGaze(strength);
	}


	/**
	 * Failing takes all current hit points. A plain avoid takes half, rounded down, and a
	 * super-avoid takes nothing.
	 */
	public void onHitByRadWave(int strength) {
		AvoidResult result = doAvoid(8 + strength / 2);
		if (!result.avoided) {
			doTakeDamage(new Damage(hitPoints.get(), DamageForm.radiation));
		} else if (!result.superAvoided) {
			doTakeDamage(new Damage(hitPoints.get()/2, DamageForm.radiation));
		}		
	}


	public void onHitByBoulder(int strength, int damage) {
		AvoidResult result = doAvoid(strength / 2);
		if (result.avoided)
		{
			damage /= 2;
		}
		doTakeDamage(new Damage(damage, DamageForm.bluntImpact));
	}


	/**
	 * Example: strength 7 gives 3 turns, and strength 1 still gives 1.
	 */
	public void onFreezeAttack(int strength) {
		if (isParalyzed()) {
			return;
		}
		AvoidResult result = doAvoid(strength / 2);
		if (!result.avoided) {
			doBecomeParalyzed(Math.max(strength / 2, 1));
		}
	}

	
	public void onHealedFully() {
		doTakeHealing(maxHitPoints.get() - hitPoints.get());
	}

	public void onHealed(int amount) {
		doTakeHealing(amount);
	}

	public void onHitByCrusher() {
		doTakeDamage(new Damage(hitPoints.get(), DamageForm.crushing));
	}

	public final int getMaxHitPoints() {
		return maxHitPoints.get();
	}

	
	
	
	/**
	 * Empty hooks called by the inner counters after each stored change. Subclasses override them
	 * to react.
	 */
	protected void onHitPointsChange() {
	}
	
	protected void onMaxHitPointsChange() {
	}

	protected void onParalyzedStatusChange(boolean nowParalyzed) {
	}
	
	protected void onConfusedStatusChange(boolean nowConfused) {
	}

	
	
	protected float movementPoints;
	
	public final float getMovementPoints() {
		return movementPoints;
	}
	
	protected void setMovementPoints(float movementPoints) {
		this.movementPoints = movementPoints;
	}





	
	
	public final int getHitPoints() {
		return hitPoints.get();
	}




	protected void setHitPoints(int amount) {
		hitPoints.set(amount);
	}





	/**
	 * Uses the same show, pause and remove sequence as doTakeDamage, blocking 300 ms only when a
	 * player can see.
	 */
	public void onAttackedAndMissed() {
		VisualEffect effect = new VisualEffect("noDamage");
		map.doAddEntity(effect, location);
		map.onSoundIssued(Sound.miss, location);
		if (!map.getPlayersInLOS(location, null).isEmpty()){
			ThreadUtil.doSleep(300);
		}
		map.doRemoveEntity(effect);
	}


	/**
	 * Status bands come from integer thirds of the maximum. Example: with a maximum of 30, 30 is
	 * undamaged, 25 ok, 15 serious, and 10 critical, because 10 is not above 30/3.
	 */
	public DamageStatus getDamageStatus() {
		DamageStatus result = DamageStatus.critical;
		int hp = getHitPoints();
		int maxHp = getMaxHitPoints();
		if (hp >= maxHp)
		{
			result = DamageStatus.undamaged;
		}
		else if (hp > 2 * maxHp / 3)
		{
			result = DamageStatus.ok;
		}
		else if (hp > 1 * maxHp / 3)
		{
			result = DamageStatus.serious;
		}
		return result;
	}


	public boolean isInjured() {
		return getHitPoints() < getMaxHitPoints();
	}

	

	/**
	 * Counting a timer down to zero fires its status-off hook.
	 */
	public void onTurnOver()
	{
		super.onTurnOver();
		if (paralyzedTurnsLeft.get() > 0)
		{
			paralyzedTurnsLeft.doRemoveOne();
		}
		if (confusedTurnsLeft.get() > 0)
		{
			confusedTurnsLeft.doRemoveOne();
		}
	}

	/**
	 * Re-checks the being's current size at its location after the image change. If that rectangle
	 * is no longer passible, the being moves to a nearby passible spot.
	 */
	public void onImageToChange()
	{
		super.onImageToChange();
		Dimension size = getSize();
		if (!map.isRectanglePassible(location, size, getMovementType(), true, this, null, false).passible)
		{
			MapPixelLocation newLocation = map.getNearbyPassibleRectangleLocation(location, size, getMovementType());
			map.doMoveEntity(this, newLocation);
		}
	}

	public boolean isStuckInWebs()
	{
		return map.isTerrainOfTypeInRectangle(TerrainType.web, location, getSize());
	}
	
	protected void doSufferDecapitation()
	{
		PlayerUtil.doSendMessageToPlayersInLOS(map, this.location, "decapitated!");
		doTakeDamage(new Damage(hitPoints.get(), DamageForm.decapitation));
		
	}
	
	/**
	 * Moves the victim onto the swallower between short pauses, then deals damage equal to its
	 * current hit points.
	 */
	protected void doSufferBeingSwallowedWhole(Being swallower)
	{
		map.onSoundIssued(Sound.gulp, this.location);
		ThreadUtil.doSleep(200);
		map.doMoveEntity(this, swallower.getLocation());
		ThreadUtil.doSleep(50);
		PlayerUtil.doSendMessageToPlayersInLOS(map, this.location, "swallowed whole!");
		doTakeDamage(new Damage(getHitPoints(), DamageForm.swallow));
	}
	
	public boolean isBeing()
	{
		return true;
	}

	/**
	 * Delegates with a test distance of zero pixels.
	 */
	public void onSoundHeard(Sound sound, MapPixelLocation location) {
		onSoundHeard(sound, location, new MapPixelDistance(0));
	}


	public void onSoundHeard(Sound sound, MapPixelLocation location, MapPixelDistance distanceToTest) {
	}


	
}
