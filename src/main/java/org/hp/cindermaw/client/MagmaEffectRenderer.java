package org.hp.cindermaw.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.hp.cindermaw.entity.MagmaEffect;
import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Draws a {@link MagmaEffect} zone attack: the shockwave ring, the magma fissure, the
 * geysers, the meteor pool or the nova. Geometry is built relative to the entity with
 * the shared {@link VfxDraw} primitives.
 */
public final class MagmaEffectRenderer
		extends EntityRenderer<MagmaEffect, MagmaEffectRenderer.State> {

	public MagmaEffectRenderer(EntityRendererProvider.Context context) {
		super(context);
	}

	@Override
	public State createRenderState() {
		return new State();
	}

	@Override
	public void extractRenderState(MagmaEffect entity, State state, float partialTick) {
		super.extractRenderState(entity, state, partialTick);
		state.effect = entity;
		state.ready = entity.ready();
		// A state that is not ready keeps whatever it held from an earlier frame; submit checks
		// ready first, so those stale fields are never drawn.
		if (!state.ready) return;
		state.age = entity.age(partialTick);
		state.time = entity.tickCount + partialTick;
		// The tag is copied so this frame's snapshot does not follow changes the entity makes to
		// its data on later ticks.
		state.data = entity.data().copy();
		state.kind = entity.kind();
		state.life = entity.life();
		state.id = entity.getId();
	}

	@Override
	public boolean shouldRender(MagmaEffect effect, Frustum frustum,
			double camX, double camY, double camZ) {
		if (!effect.ready()) return false;
		// The region spans well beyond the spawn point; widen the cull box to cover its
		// radius (or the fissure's length).
		CompoundTag d = effect.data();
		// The cull box grows by R + 3 on each horizontal side and 5 vertically. For a fissure the
		// extent is Segments + 3 instead.
		double extent = d.getFloatOr("R", 0.0F) + 3.0F;
		if (effect.kind() == MagmaEffect.FISSURE) {
			extent = d.getIntOr("Segments", 0) + 3;
		}
		return effect.shouldRender(camX, camY, camZ)
				&& frustum.isVisible(effect.getBoundingBox().inflate(extent, 5.0, extent));
	}

	@Override
	public void submit(State s, PoseStack pose, SubmitNodeCollector collector,
			CameraRenderState camera) {
		if (!s.ready || s.effect == null) return;
		MagmaEffect e = s.effect;
		switch (s.kind) {
			case MagmaEffect.SHOCKWAVE -> shockwave(s.data.getFloatOr("R", 0.0F),
					s.data.getIntOr("Style", 0), s.age, pose, collector);
			case MagmaEffect.FISSURE -> fissure(e, s.age, s.time, pose, collector);
			case MagmaEffect.GEYSERS -> geysers(e, s.age, s.time, pose, collector);
			case MagmaEffect.POOL -> pool(e, s.data.getFloatOr("R", 0.0F), s.age, s.time,
					pose, collector);
			case MagmaEffect.NOVA -> nova(e, s.age, s.time, pose, collector);
			// Any kind other than the five listed draws nothing.
			default -> {
			}
		}
	}

	/**
	 * A ground ring slamming outward from the spawn point, with a brief flash disc and a
	 * dust curtain along the rim. Style 1 uses a paler ring colour.
	 */
	private void shockwave(float radius, int style, float age, PoseStack pose,
			SubmitNodeCollector collector) {
		float life = 16.0F;
		if (age > life) return;
		// t reaches 1 at age 12, and ease = 1 - (1 - t)^2. With t = 0.5, ease = 0.75, so a radius
		// of 8 gives r = 0.4 + 6 = 6.4. From age 12 fade is 0, so ages 12 to 16 draw fully
		// transparent geometry.
		float t = Math.min(1.0F, age / 12.0F);
		float ease = 1.0F - (1.0F - t) * (1.0F - t); // fast out, slowing down
		float r = 0.4F + radius * ease;
		float fade = 1.0F - t;
		int core = style == 1 ? 0xFFC060 : 0xFF7A2A;
		VfxDraw.submit(collector, pose, VfxDraw.GLOW, (local, out) -> {
			// The shock ring: leading bright edge plus a fading trail behind it.
			VfxDraw.ring(out, local, new Vec3(0, 0.08, 0), r,
					Math.max(0.0, r - 1.1 * fade - 0.2), 0.0, VfxDraw.RING, core, fade);
			if (age < 4.0F) {
				VfxDraw.flat(out, local, new Vec3(0, 0.10, 0), radius * 0.6,
						VfxDraw.DISC, 0xFFD080, 1.0F - age / 4.0F);
			}
		});
		VfxDraw.submit(collector, pose, VfxDraw.SOFT, (local, out) -> {
			// Kicked-up dust curtain along the rim.
			VfxDraw.ring(out, local, new Vec3(0, 0.05, 0), r * 0.98, r * 0.98 - 0.4,
					0.55 * fade, VfxDraw.DUST, 0x3A3236, fade * 0.8F);
		});
	}

	/**
	 * The fissure: lava seams laid along each line, revealed segment by segment, each
	 * segment spouting a fire column in the effect's eruption order. A line stops at the
	 * first segment whose ground offset is not known yet.
	 */
	private void fissure(MagmaEffect e, float age, float time, PoseStack pose,
			SubmitNodeCollector collector) {
		CompoundTag d = e.data();
		int lines = d.getIntOr("Lines", 0);
		int segs = d.getIntOr("Segments", 0);
		// For example, 10 segments at age 5 gives grow = 5, and the whole line is shown from age
		// 10.
		float grow = segs * Math.min(1.0F, age / 10.0F); // visible extent, in segments
		float fade = Math.min(1.0F, (e.life() - age) / 12.0F);
		float[] cr = VfxDraw.CRACK;
		// Lava seam ribbons.
		VfxDraw.submit(collector, pose, VfxDraw.GLOW, (local, out) -> {
			for (int c = 0; c < lines; c++) {
				for (int k = 0; k < segs; k++) {
					// Ground offsets are stored line by line, so index c * segs + k is segment k
					// of line c. NaN means not yet known, and the break hides that segment and
					// every one after it on the line.
					float drop = e.groundOffset(c * segs + k);
					if (Float.isNaN(drop) || k >= grow) break;
					Vec3 a = e.fissurePoint(c, k).add(0, drop + 0.04, 0);
					Vec3 b = e.fissurePoint(c, k + 1).add(0, drop + 0.04, 0);
					// Perpendicular for the width — ribbon, not flat line.
					Vec3 dir = b.subtract(a);
					Vec3 perp = new Vec3(-dir.z, 0, dir.x).normalize();
					// The seam widens as the segment's eruption approaches.
					int eruptAge = MagmaEffect.fissureEruptAge(k);
					// heat goes from 0, six ticks before the segment erupts, to 1 at eruption.
					// That widens the half-width hw from 0.22 to 0.47.
					float heat = Mth.clamp((age - eruptAge + 6.0F) / 6.0F, 0.0F, 1.0F);
					double hw = 0.22 + 0.25 * heat;
					// Only the segment at the reveal front is partial. For grow = 4.5, segment 4
					// is drawn at f = 0.5.
					float f = Math.min(1.0F, grow - k);
					Vec3 mid = a.add(dir.scale(f));
					// The last segment is drawn only up to the reveal front, with its U
					// range cut to match.
					VfxDraw.quad2(out, local, a.add(perp.scale(hw)), mid.add(perp.scale(hw)),
							mid.subtract(perp.scale(hw)), a.subtract(perp.scale(hw)),
							cr[0], cr[1], cr[0] + (cr[2] - cr[0]) * f, cr[3],
							0xFF8030, fade);
				}
			}
		});
		// Fire spouting from each segment for 12 ticks after it erupts: an orange column
		// with a shorter pale one inside it.
		VfxDraw.submit(collector, pose, VfxDraw.FLAME, (local, out) -> {
			for (int c = 0; c < lines; c++) {
				for (int k = 0; k < segs; k++) {
					float drop = e.groundOffset(c * segs + k);
					if (Float.isNaN(drop) || k >= grow) break;
					Vec3 a = e.fissurePoint(c, k).add(0, drop + 0.04, 0);
					Vec3 b = e.fissurePoint(c, k + 1).add(0, drop + 0.04, 0);
					int eruptAge = MagmaEffect.fissureEruptAge(k);
					float since = age - eruptAge;
					if (since < 0 || since >= 12.0F) continue;
					// Rises and falls over the eruption window.
					float shoot = (float) (2.8 * Math.sin(Math.PI * since / 12.0));
					Vec3 spout = a.add(b.subtract(a).scale(0.5));
					// Orange billow.
					VfxDraw.column(out, local, spout, new Vec3(0, shoot, 0), 0.45, 0.15, 3,
							-time * 0.30F + k, 1.0F, 0xFF6A20, 0.9F);
					// Bright pale core jet.
					VfxDraw.column(out, local, spout, new Vec3(0, shoot * 0.6, 0), 0.25, 0.08, 2,
							-time * 0.35F + k, 1.0F, 0xFFE09A, 0.9F);
				}
			}
		});
	}

	/**
	 * The geysers: warning rings at each point during the delay, then two fire columns
	 * and a glow disc at the base for 18 ticks. Points whose ground offset is not known
	 * yet are skipped.
	 */
	private void geysers(MagmaEffect e, float age, float time, PoseStack pose,
			SubmitNodeCollector collector) {
		CompoundTag d = e.data();
		int warn = d.getIntOr("Delay", 0);
		int n = d.getIntOr("Count", 0);
		// Warning: rings brightening as the eruption nears.
		VfxDraw.submit(collector, pose, VfxDraw.GLOW, (local, out) -> {
			for (int i = 0; i < n; i++) {
				float drop = e.groundOffset(i);
				if (Float.isNaN(drop)) continue;
				Vec3 p = e.geyserPoint(i).add(0, drop + 0.05, 0);
				if (age < warn) {
					// This runs only while age < warn, so t stays below 1 and there is no division
					// when Delay is 0.
					float t = age / warn;
					VfxDraw.flat(out, local, p, 1.2, VfxDraw.WARN,
							0xFF5020, 0.4F + 0.6F * t);
					// Inner ring closes in on the geyser base.
					VfxDraw.flat(out, local, p.add(0, 0.01, 0), 1.2 * (1 - t) + 0.15,
							VfxDraw.WARN, 0xFFC070, 0.8F);
				}
			}
		});
		// The two jets.
		VfxDraw.submit(collector, pose, VfxDraw.FLAME, (local, out) -> {
			for (int i = 0; i < n; i++) {
				float drop = e.groundOffset(i);
				if (Float.isNaN(drop) || age < warn) continue;
				float since = age - warn;
				if (since >= 18.0F) continue;
				// The jets reach full height 2.5 ticks after eruption. fade holds at 1 until since
				// = 11, then falls to 0 at since = 18.
				float grow = Math.min(1.0F, since / 2.5F);       // both jets punch in
				float fade = Math.min(1.0F, (18.0F - since) / 7.0F);
				// Height wobbles slightly over time, offset per geyser.
				double height = (4.8 + Mth.sin(time * 1.9F + i) * 0.4) * grow * fade;
				Vec3 base0 = e.geyserPoint(i).add(0, drop + 0.05, 0);
				// Outer orange jet.
				VfxDraw.column(out, local, base0, new Vec3(0, height, 0), 0.75, 0.30, 4,
						-time * 0.32F + i, 1.6F, 0xFF5A1A, 0.95F);
				// Paler inner jet at about two-thirds height.
				VfxDraw.column(out, local, base0, new Vec3(0, height * 0.65, 0), 0.40, 0.12, 3,
						-time * 0.40F + i, 1.2F, 0xFFE6A0, 0.95F);
			}
		});
		// Glow disc at each erupting base, fading with the jets.
		VfxDraw.submit(collector, pose, VfxDraw.GLOW, (local, out) -> {
			for (int i = 0; i < n; i++) {
				float drop = e.groundOffset(i);
				if (Float.isNaN(drop) || age < warn) continue;
				float since = age - warn;
				if (since >= 18.0F) continue;
				float fade = Math.min(1.0F, (18.0F - since) / 7.0F);
				Vec3 p = e.geyserPoint(i).add(0, drop + 0.05, 0);
				VfxDraw.flat(out, local, p, 1.4, VfxDraw.DISC, 0xFF9A40, fade);
			}
		});
	}

	/**
	 * The meteor pool: an irregular molten disc over a scorched apron, growing in,
	 * cooling from white-hot to dark red, and gaining a pulsing crust glow as it cools.
	 */
	private void pool(MagmaEffect e, float radius, float age, float time, PoseStack pose,
			SubmitNodeCollector collector) {
		float land = Math.min(1.0F, age / 5.0F);
		// This is the same ease-out as the shockwave, completing over the first 5 ticks.
		float grow = 1.0F - (1.0F - land) * (1.0F - land);
		float fade = Math.min(1.0F, (e.life() - age) / 18.0F);
		// Cooling starts after 18 ticks and completes over the next 35.
		float cool = Math.max(0.0F, Math.min(1.0F, (age - 18.0F) / 35.0F));
		int id = e.getId();
		// Per-entity height offset so overlapping pools don't z-fight.
		double lift = 0.03 + (id % 7) * 0.004;
		// Organic coast: 22-sided outline whose radius wanders around the nominal,
		// from per-slot sine hashes smoothed with their neighbours.
		int SIDES = 22;
		float[] q = new float[SIDES];
		for (int i = 0; i < SIDES; i++) {
			// This is a sin-based hash: the fractional part of h gives q in [0.72, 1.17), which
			// stays fixed for a given entity id.
			float h = Mth.sin(id * 12.9898f + i * 78.233f) * 43758.5453f;
			q[i] = 0.72f + (h - Mth.floor(h)) * 0.45f;
		}
		float[] qn = new float[SIDES];
		for (int i = 0; i < SIDES; i++) {
			// A 1-2-1 average that wraps around the ring. It keeps values in the same range and
			// smooths out sharp spikes.
			qn[i] = (q[(i + SIDES - 1) % SIDES] + q[i] * 2 + q[(i + 1) % SIDES]) / 4.0f;
		}
		float r = radius * grow;
		// The molten texture coordinates come from world position scaled by 0.4. Pools in
		// different places therefore show different parts of the texture.
		double ox = e.getX() * 0.4;
		double oz = e.getZ() * 0.4;
		float flow = time * 0.004F; // slow texture drift
		int moltenRgb = VfxDraw.mix(0xFFFFFF, 0x6A1608, cool);
		float moltenAlpha = (1.0F - cool * 0.9F) * fade;
		float crackAlpha = cool * fade * (0.75F + Mth.sin(time * 0.15F + id) * 0.25F);
		float[] sr = VfxDraw.SCORCH;
		Vec3 c = new Vec3(0, lift, 0);
		// Scorched apron reaching past the molten edge.
		VfxDraw.submit(collector, pose, VfxDraw.SOFT, (local, out) -> {
			Matrix4f pm = local.last().pose();
			Matrix3f nm = local.last().normal();
			for (int i = 0; i < SIDES; i++) {
				int next = (i + 1) % SIDES;
				double a0 = Math.PI * 2.0 * i / SIDES, a1 = Math.PI * 2.0 * next / SIDES;
				Vec3 p0 = new Vec3(Math.cos(a0) * r * qn[i], lift, Math.sin(a0) * r * qn[i]);
				Vec3 p1 = new Vec3(Math.cos(a1) * r * qn[next], lift, Math.sin(a1) * r * qn[next]);
				// The apron sits at 1.35 times the melt outline and 0.008 below it, so it shows
				// past the melt's edge.
				Vec3 s0 = new Vec3(p0.x * 1.35, lift - 0.008, p0.z * 1.35);
				Vec3 s1 = new Vec3(p1.x * 1.35, lift - 0.008, p1.z * 1.35);
				// span is 1.2 * 1.35 * r. Since qn stays below 1.2, apron corners map strictly
				// inside the SCORCH UV rectangle, centred on its middle.
				double span = r * 1.35 * 1.2;
				float su0 = (float) (sr[0] + (sr[2] - sr[0]) * (0.5 + s0.x / span / 2.0));
				float sv0 = (float) (sr[1] + (sr[3] - sr[1]) * (0.5 + s0.z / span / 2.0));
				float su1 = (float) (sr[0] + (sr[2] - sr[0]) * (0.5 + s1.x / span / 2.0));
				float sv1 = (float) (sr[1] + (sr[3] - sr[1]) * (0.5 + s1.z / span / 2.0));
				float scu = (sr[0] + sr[2]) / 2.0F, scv = (sr[1] + sr[3]) / 2.0F;
				// The scorch darkens further as the pool cools.
				float aScorch = (0.55f + cool * 0.35f) * fade * grow;
				// Each slice is a quad whose first and last corners are both the centre, which
				// yields a triangle. Vertex order matches the melt and crust fans.
				scorchVertex(out, pm, nm, c.add(0, -0.008, 0), scu, scv, aScorch);
				scorchVertex(out, pm, nm, s1, su1, sv1, aScorch);
				scorchVertex(out, pm, nm, s0, su0, sv0, aScorch);
				scorchVertex(out, pm, nm, c.add(0, -0.008, 0), scu, scv, aScorch);
			}
		});
		// Melt: a fan from the centre, brighter at the middle than at the rim.
		VfxDraw.submit(collector, pose, VfxDraw.MOLTEN, (local, out) -> {
			Matrix4f pm = local.last().pose();
			Matrix3f nm = local.last().normal();
			for (int i = 0; i < SIDES; i++) {
				int next = (i + 1) % SIDES;
				double a0 = Math.PI * 2.0 * i / SIDES, a1 = Math.PI * 2.0 * next / SIDES;
				Vec3 p0 = new Vec3(Math.cos(a0) * r * qn[i], lift, Math.sin(a0) * r * qn[i]);
				Vec3 p1 = new Vec3(Math.cos(a1) * r * qn[next], lift, Math.sin(a1) * r * qn[next]);
				float cu = (float) ox + flow, cv = (float) oz;
				VfxDraw.vertex(out, pm, nm, c, cu, cv, moltenRgb, moltenAlpha);
				VfxDraw.vertex(out, pm, nm, p1, (float) (ox + p1.x * 0.4) + flow,
						(float) (oz + p1.z * 0.4), moltenRgb, moltenAlpha * 0.55F);
				VfxDraw.vertex(out, pm, nm, p0, (float) (ox + p0.x * 0.4) + flow,
						(float) (oz + p0.z * 0.4), moltenRgb, moltenAlpha * 0.55F);
				VfxDraw.vertex(out, pm, nm, c, cu, cv, moltenRgb, moltenAlpha);
			}
		});
		// Crust glow, fading in as the pool cools.
		if (crackAlpha > 0.01F) {
			VfxDraw.submit(collector, pose, VfxDraw.CRUST, (local, out) -> {
				Matrix4f pm = local.last().pose();
				Matrix3f nm = local.last().normal();
				for (int i = 0; i < SIDES; i++) {
					int next = (i + 1) % SIDES;
					double a0 = Math.PI * 2.0 * i / SIDES, a1 = Math.PI * 2.0 * next / SIDES;
					Vec3 p0 = new Vec3(Math.cos(a0) * r * qn[i], lift, Math.sin(a0) * r * qn[i]);
					Vec3 p1 = new Vec3(Math.cos(a1) * r * qn[next], lift, Math.sin(a1) * r * qn[next]);
					// The crust sits 0.004 above the melt so the two layers do not z-fight.
					Vec3 q0 = p0.add(0, 0.004, 0);
					Vec3 q1 = p1.add(0, 0.004, 0);
					Vec3 qc = c.add(0, 0.004, 0);
					VfxDraw.vertex(out, pm, nm, qc, (float) ox, (float) oz, 0xFF9A50, crackAlpha);
					VfxDraw.vertex(out, pm, nm, q1, (float) (ox + q1.x * 0.4),
							(float) (oz + q1.z * 0.4), 0xFF9A50, crackAlpha * 0.4f);
					VfxDraw.vertex(out, pm, nm, q0, (float) (ox + q0.x * 0.4),
							(float) (oz + q0.z * 0.4), 0xFF9A50, crackAlpha * 0.4f);
					VfxDraw.vertex(out, pm, nm, qc, (float) ox, (float) oz, 0xFF9A50, crackAlpha);
				}
			});
		}
	}

	/** One scorched-apron corner: a dark brown, fully lit, upward-facing vertex. */
	private static void scorchVertex(VertexConsumer out, Matrix4f pm, Matrix3f nm, Vec3 p,
			float u, float v, float alpha) {
		// 15728880 is the packed maximum block and sky light.
		out.addVertex(pm, (float) p.x, (float) p.y, (float) p.z)
				.setColor(0x1a, 0x10, 0x0c,
						(int) (255.0F * Math.max(0.0F, Math.min(1.0F, alpha))))
				.setUv(u, v).setOverlay(OverlayTexture.NO_OVERLAY)
				.setLight(15728880).setNormal(0, 1, 0);
	}

	/** The nova: an expanding lava wall plus a glow ring on the ground, fading out as it
	 * reaches its maximum radius. */
	private void nova(MagmaEffect e, float age, float time, PoseStack pose,
			SubmitNodeCollector collector) {
		float r = e.novaRadius(age);
		float max = e.data().getFloatOr("R", 0.0F);
		// fade stays 1 until r reaches max - 2, then drops linearly to 0 at max + 1. With max = 10
		// and r = 8.5, fade is about 0.83.
		if (r > max + 1.0F) return;
		float fade = Math.min(1.0F, (max + 1.0F - r) / 3.0F);
		VfxDraw.submit(collector, pose, VfxDraw.FLAME, (local, out) -> {
			VfxDraw.wall(out, local, new Vec3(0, 0.02, 0), r, 1.25 * fade,
					-time * 0.22F, 0xFF6A22, 0.95F * fade);
			// An inner wall gives the nova depth — a lower, hotter core band.
			VfxDraw.wall(out, local, new Vec3(0, 0.02, 0), r - 0.12, 0.7 * fade,
					-time * 0.28F, 0xFFE0A0, 0.8F * fade);
		});
		VfxDraw.submit(collector, pose, VfxDraw.GLOW, (local, out) ->
				VfxDraw.ring(out, local, new Vec3(0, 0.06, 0), r + 0.2,
						Math.max(0.0, r - 1.6), 0.0, VfxDraw.RING, 0xFF7A2A, 0.8F * fade));
	}

	/**
	 * Every field other than ready is valid only when ready is true.
	 */
	public static final class State extends EntityRenderState {
		public MagmaEffect effect;
		public boolean ready;
		public float age, time;
		public CompoundTag data = new CompoundTag();
		public int kind, life, id;
	}
}
