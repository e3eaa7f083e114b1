// Stand-in for Minecraft's LivingEntity: health, attributes, damage, death, knockback and equipment.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);

    private final AttributeSupplier attributes;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    public int deathTime;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = DefaultAttributes.getSupplier(type);
        setHealth(getMaxHealth());
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_HEALTH_ID, 1.0F);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    public float getHealth() {
        return entityData.get(DATA_HEALTH_ID);
    }

    public void setHealth(float health) {
        entityData.set(DATA_HEALTH_ID, Mth.clamp(health, 0.0F, getMaxHealth()));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public boolean isDeadOrDying() {
        return getHealth() <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && !isDeadOrDying();
    }

    @Override
    public void baseTick() {
        if (!level().isClientSide()) {
            yBodyRotO = yBodyRot;
            yHeadRotO = yHeadRot;
        }
        super.baseTick();
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide()) {
            if (!isDeadOrDying()) aiStep();
            else tickDeath();
        }
        walkAnimation.update((float) Math.min(1.0, Math.sqrt(Math.pow(getX() - xo, 2) + Math.pow(getZ() - zo, 2)) * 4));
    }

    protected void aiStep() {
        travel(null);
    }

    protected void travel(Vec3 walk) {
        Vec3 motion = getDeltaMovement();
        if (walk != null) motion = new Vec3(walk.x, motion.y, walk.z);
        move(motion);
        motion = getDeltaMovement();
        // Ground friction is fixed at 0.546, which is Minecraft's figure for a block of default
        // slipperiness; Minecraft reads the real value from the block below.
        double friction = onGround() ? 0.546 : 0.91;
        setDeltaMovement(motion.x * friction, isNoGravity() ? motion.y * 0.98 : (motion.y - 0.08) * 0.98, motion.z * friction);
    }

    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !isRemoved()) remove(RemovalReason.KILLED);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isDeadOrDying() || isRemoved()) return false;
        if (getType().fireImmune() && source.is(DamageTypeTags.IS_FIRE)) return false;
        LivingIncomingDamageEvent incoming = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (incoming.isCanceled()) return false;
        // All damage is refused in the second half of the 20-tick invulnerability here, while
        // Minecraft still applies the part that exceeds the last hit taken.
        if (invulnerableTime > 10) return false;
        invulnerableTime = 20;
        if (source.getEntity() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
            lastHurtByMobTimestamp = tickCount;
        }
        // No armor reduction is applied, even though ARMOR is registered, while Minecraft lowers
        // damage by armor before health drops.
        setHealth(getHealth() - incoming.getAmount());
        playSound(getHurtSound(source), 1.0F, getVoicePitch());
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, incoming.getAmount()));
        if (isDeadOrDying()) {
            playSound(getDeathSound(), 1.0F, getVoicePitch());
            die(source);
        }
        return true;
    }

    /**
     * Empty here, so nothing drops, while Minecraft's version also handles loot, experience and
     * kill credit.
     */
    public void die(DamageSource source) {
    }

    @Override
    public boolean causeFallDamage(double distance, float damageMultiplier, DamageSource source) {
        // Uses a fixed three-block allowance, while Minecraft takes the allowance and an extra
        // factor from the safe-fall-distance and fall-damage-multiplier attributes.
        int damage = (int) Math.ceil((distance - 3.0) * damageMultiplier);
        return damage > 0 && hurtOrSimulate(source, damage);
    }

    public void knockback(double strength, double x, double z) {
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0) return;
        Vec3 push = new Vec3(x, 0, z).normalize().scale(strength);
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(motion.x / 2 - push.x, onGround() ? Math.min(0.4, motion.y / 2 + strength) : motion.y, motion.z / 2 - push.z);
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public int getLastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }

    public boolean hasLineOfSight(Entity other) {
        return other.level() == level() && level().clip(new ClipContext(getEyePosition(), other.getEyePosition(),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public float getYHeadRot() {
        return yHeadRot;
    }

    public void setYHeadRot(float yaw) {
        yHeadRot = yaw;
    }

    public void setYBodyRot(float yaw) {
        yBodyRot = yaw;
    }

    protected SoundEvent getHurtSound(DamageSource source) {
        // Returns null here and in getDeathSound, so a plain living entity is silent, while
        // Minecraft plays generic hurt and death sounds.
        return null;
    }

    protected SoundEvent getDeathSound() {
        return null;
    }

    public float getVoicePitch() {
        return 1.0F;
    }

    @Override
    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (sound != null) super.playSound(sound, volume, pitch);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putFloat("Health", getHealth());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        setHealth(input.getFloatOr("Health", getMaxHealth()));
    }

    @Override
    public void syncFrom(Entity server) {
        super.syncFrom(server);
        LivingEntity living = (LivingEntity) server;
        yBodyRot = living.yBodyRot;
        yBodyRotO = living.yBodyRotO;
        yHeadRot = living.yHeadRot;
        yHeadRotO = living.yHeadRotO;
        deathTime = living.deathTime;
    }
}
