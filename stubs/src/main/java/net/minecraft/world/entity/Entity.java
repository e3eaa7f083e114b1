// Stand-in for Minecraft's Entity: position, motion, box, fire, synched data and saving.
package net.minecraft.world.entity;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    public enum RemovalReason { KILLED, DISCARDED }

    private final EntityType<?> type;
    private final Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    public double xo;
    public double yo;
    public double zo;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    private boolean onGround;
    public boolean horizontalCollision;
    public boolean noPhysics;
    public boolean hurtMarked;
    public int tickCount;
    public int invulnerableTime;
    private int remainingFireTicks;
    private boolean noGravity;
    protected double fallDistance;
    private RemovalReason removalReason;
    private Component customName;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        defineSynchedData(builder);
        entityData = builder.build();
        setPos(0, 0, 0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void addAdditionalSaveData(ValueOutput output);

    protected abstract void readAdditionalSaveData(ValueInput input);

    public abstract boolean hurtServer(ServerLevel level, DamageSource source, float amount);

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Level level() {
        return level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public RandomSource getRandom() {
        return random;
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    public void tick() {
        baseTick();
    }

    public void baseTick() {
        // Previous position and rotation are recorded here only on the server, and the client
        // copies them in syncFrom; Minecraft's levels record them before each entity's tick on
        // both sides.
        if (!level.isClientSide()) {
            xo = getX();
            yo = getY();
            zo = getZ();
            yRotO = yRot;
            xRotO = xRot;
        }
        tickCount++;
        if (invulnerableTime > 0) invulnerableTime--;
        if (remainingFireTicks > 0 && level instanceof ServerLevel server) {
            if (type.fireImmune()) {
                remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            } else if (--remainingFireTicks % 20 == 0) {
                hurtServer(server, damageSources().onFire(), 1.0F);
            }
        }
    }

    /**
     * Collision here checks only whole solid blocks reported by the level, vertical movement first
     * and then horizontal with one step-up try; Minecraft collides against block shapes, other
     * entities and the world border.
     */
    public void move(Vec3 delta) {
        if (noPhysics) {
            setPos(position.add(delta));
            return;
        }
        AABB box = getBoundingBox();
        double dy = delta.y;
        boolean landed = false;
        AABB swept = new AABB(box.minX, box.minY + Math.min(dy, 0), box.minZ, box.maxX, box.maxY + Math.max(dy, 0), box.maxZ);
        if (dy <= 0) {
            for (BlockPos pos : level.solidIn(swept)) {
                if (pos.getY() + 1 <= box.minY + 1.0E-7 && pos.getY() + 1 - box.minY > dy) {
                    dy = pos.getY() + 1 - box.minY;
                    landed = true;
                }
            }
        } else {
            for (BlockPos pos : level.solidIn(swept)) {
                if (pos.getY() >= box.maxY - 1.0E-7) dy = Math.min(dy, pos.getY() - box.maxY);
            }
        }
        box = box.move(0, dy, 0);
        double dx = delta.x;
        double dz = delta.z;
        horizontalCollision = !level.solidIn(box.move(dx, 0, dz)).isEmpty();
        if (horizontalCollision) {
            double top = box.minY;
            for (BlockPos pos : level.solidIn(box.move(dx, 0, dz))) top = Math.max(top, pos.getY() + 1);
            if ((landed || onGround) && top - box.minY <= maxUpStep() && level.solidIn(box.move(dx, top - box.minY, dz)).isEmpty()) {
                dy += top - box.minY;
                horizontalCollision = false;
            } else {
                dx = 0;
                dz = 0;
            }
        }
        setPos(position.add(dx, dy, dz));
        if (dy != delta.y) deltaMovement = new Vec3(deltaMovement.x, 0, deltaMovement.z);
        onGround = landed;
        if (landed) {
            if (fallDistance > 0) causeFallDamage(fallDistance, 1.0F, damageSources().fall());
            fallDistance = 0;
        } else if (dy < 0) {
            fallDistance -= dy;
        }
    }

    /**
     * Every entity steps up 0.6 blocks here, whereas Minecraft's base entity steps 0 and living
     * entities take their step height attribute.
     */
    public float maxUpStep() {
        return 0.6F;
    }

    public boolean causeFallDamage(double distance, float damageMultiplier, DamageSource source) {
        return false;
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public Vec3 getEyePosition() {
        return position.add(0, getBbHeight() * 0.85, 0);
    }

    public void setPos(double x, double y, double z) {
        setPos(new Vec3(x, y, z));
    }

    public void setPos(Vec3 pos) {
        position = pos;
        double half = type.getWidth() / 2.0;
        bb = new AABB(pos.x - half, pos.y, pos.z - half, pos.x + half, pos.y + type.getHeight(), pos.z + half);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public AABB getBoundingBox() {
        return bb;
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    public float distanceTo(Entity other) {
        return (float) position.distanceTo(other.position);
    }

    public double distanceToSqr(Entity other) {
        return position.distanceToSqr(other.position);
    }

    public boolean onGround() {
        return onGround;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public void setRemainingFireTicks(int ticks) {
        remainingFireTicks = ticks;
    }

    public void clearFire() {
        remainingFireTicks = 0;
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public void remove(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        level.onEntityRemoved(this);
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    // the stand-in has no teams, so nobody is allied
    public boolean isAlliedTo(Entity other) {
        return false;
    }

    /**
     * Always plays in the hostile category, while Minecraft uses the entity's own sound source,
     * neutral by default, and stays quiet for silent entities.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) {
        level.playSound(null, getX(), getY(), getZ(), sound, SoundSource.HOSTILE, volume, pitch);
    }

    /**
     * Empty in this stub, while Minecraft's base entity plays the block's step sound.
     */
    protected void playStepSound(BlockPos pos, BlockState state) {
    }

    public boolean hurtOrSimulate(DamageSource source, float amount) {
        return level instanceof ServerLevel server && hurtServer(server, source, amount);
    }

    public boolean hurt(DamageSource source, float amount) {
        return hurtOrSimulate(source, amount);
    }

    public Component getDisplayName() {
        return customName != null ? customName : type.getDescription();
    }

    public void setCustomName(Component name) {
        customName = name;
    }

    public void startSeenByPlayer(ServerPlayer player) {
    }

    public void stopSeenByPlayer(ServerPlayer player) {
    }

    public boolean shouldRender(double camX, double camY, double camZ) {
        return shouldRenderAtSqrDistance(position.distanceToSqr(new Vec3(camX, camY, camZ)));
    }

    public boolean shouldRenderAtSqrDistance(double distance) {
        double range = (getBbWidth() * 2 + getBbHeight()) / 3 * 64;
        return distance < range * range;
    }

    public boolean shouldBeSaved() {
        return !isRemoved();
    }

    /**
     * Saves position under X, Y and Z and yaw under Yaw, whereas Minecraft writes a Pos list and a
     * Rotation list, so data from either format does not load in the other.
     */
    public void saveWithoutId(ValueOutput output) {
        output.putDouble("X", getX());
        output.putDouble("Y", getY());
        output.putDouble("Z", getZ());
        output.putFloat("Yaw", yRot);
        output.putInt("Fire", remainingFireTicks);
        addAdditionalSaveData(output);
    }

    public void load(ValueInput input) {
        setPos(input.getDoubleOr("X", 0), input.getDoubleOr("Y", 0), input.getDoubleOr("Z", 0));
        yRot = input.getFloatOr("Yaw", 0);
        remainingFireTicks = input.getIntOr("Fire", 0);
        readAdditionalSaveData(input);
    }

    public void syncFrom(Entity server) {
        setPos(server.position);
        xo = server.xo;
        yo = server.yo;
        zo = server.zo;
        yRot = server.yRot;
        xRot = server.xRot;
        yRotO = server.yRotO;
        xRotO = server.xRotO;
        deltaMovement = server.deltaMovement;
        onGround = server.onGround;
        remainingFireTicks = server.remainingFireTicks;
        entityData.copyFrom(server.entityData);
    }
}
