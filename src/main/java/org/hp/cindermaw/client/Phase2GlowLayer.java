package org.hp.cindermaw.client;

import com.geckolib.constant.DataTickets;
import com.geckolib.renderer.base.GeoRenderer;
import com.geckolib.renderer.base.RenderPassInfo;
import com.geckolib.renderer.layer.GeoRenderLayer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

import org.hp.cindermaw.entity.CindermawAttack;
import org.hp.cindermaw.entity.CindermawEntity;

/**
 * An emissive second pass of the same model, drawn with the phase-two texture on the
 * eyes render type. A pulsing greyscale tint scales its brightness. It is fully on in
 * phase two, ramps up during the roar, and fades out while the boss is dying.
 */
public final class Phase2GlowLayer
		extends GeoRenderLayer<CindermawEntity, Void, CindermawRenderState> {

	private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(
			"cindermaw", "textures/entity/cindermaw_phase2.png");
	private static final RenderType GLOW = RenderTypes.eyes(TEXTURE);

	public Phase2GlowLayer(GeoRenderer<CindermawEntity, Void, CindermawRenderState> renderer) {
		super(renderer);
	}

	@Override
	public void submitRenderTask(RenderPassInfo<CindermawRenderState> pass, SubmitNodeCollector nodeCollector) {
		CindermawRenderState state = pass.renderState();
		float strength = 0.0F;
		if (state.phase2) {
			strength = 1.0F;
		}
		// Ramps up over the roar.
		if (state.attack == CindermawAttack.ROAR) {
			strength = Math.max(strength, Math.min(1.0F, state.attackAge / 26.0F));
		}
		// Fades out while dying.
		if (state.dying) {
			strength *= Math.max(0.0F, 1.0F - state.deathTime / 40.0F);
		}
		if (strength <= 0.01F) return;

		// Gentle throb so it reads as alive.
		float pulse = strength * (0.55F + 0.45F * Mth.sin(state.time * 0.16F));
		// Greyscale tint: scales the texture's brightness without changing its hue.
		int ch = Mth.clamp(Math.round(pulse * 255.0F), 0, 255);
		int color = 0xFF000000 | (ch << 16) | (ch << 8) | ch;
		int previous = pass.renderColor();
		state.addGeckolibData(DataTickets.RENDER_COLOR, color);
		getRenderer().submitRenderTasks(pass, nodeCollector.order(1), GLOW);
		state.addGeckolibData(DataTickets.RENDER_COLOR, previous);
	}
}
