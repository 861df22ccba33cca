/*
 * Draws a station block's container screen with flat filled rectangles, and the layout depends on
 * the menu's kind (awakening, insertion or anvil). init creates the buttons, and each one sends an
 * inventory-button id of 0, 1 or 2 through the client game mode. containerTick recomputes their
 * labels and enabled states every tick from the menu's working, page, contents and
 * canStartOperation values. renderBg draws the frame, the decoration for the kind, the slot
 * backgrounds, a star-shaped progress gauge and a status line. render then adds the slot tooltip
 * and a star tooltip.
 */
package dev.welremex.client;

import dev.welremex.CoreData;
import dev.welremex.StationBlock;
import dev.welremex.StationMenu;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class StationScreen extends AbstractContainerScreen<StationMenu> {
    private static final int GOLD = -4414088, SILVER = -6109733, INK = -15723489;
    private Button actionButton, fuseButton, defuseButton;
    public StationScreen(StationMenu menu, Inventory inventory, Component title) {
        // The inventory label sits at y 150, just above the player inventory panel that renderBg
        // draws at y 159.
        super(menu, inventory, title); imageWidth = 230; imageHeight = 246; inventoryLabelX = 34; inventoryLabelY = 150;
    }
    /**
     * Clicks reach the server as a container button id. Nothing is sent if there is no client or
     * no game mode.
     */
    private void send(int id) { if (minecraft != null && minecraft.gameMode != null) minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id); }
    /**
     * Offsets are relative to leftPos and topPos, so this only gives correct positions after
     * super.init has computed them. The widget is registered for both rendering and input.
     */
    private Button button(Component text, int x, int y, int width, int action) {
        return addRenderableWidget(new Button(leftPos + x, topPos + y, width, 18, text, b -> send(action), b -> b.get()) {
            @Override public void renderWidget(GuiGraphics g, int mx, int my, float pt) {
                // Disabled buttons get a grey border. Enabled ones are gold, and turn silver while
                // hovered or focused.
                int color = active ? isHoveredOrFocused() ? SILVER : GOLD : -12302506;
                g.fill(getX(), getY(), getX() + width, getY() + height, color);
                // The inner fill is inset by one pixel, which leaves a one-pixel border in the
                // colour chosen above.
                g.fill(getX()+1, getY()+1, getX()+width-1, getY()+height-1, active && isHoveredOrFocused() ? -13286310 : -14538953);
                g.drawCenteredString(font, getMessage(), getX()+width/2, getY()+5, active ? -1121074 : -8946551);
            }
        });
    }
    @Override protected void init() {
        super.init();
        // Only the anvil gets page buttons: id 0 selects the fuse page and id 1 the defuse page.
        // For the other kinds both fields stay null, and updateButtons checks for that.
        if (menu.kind == StationBlock.Kind.ANVIL) {
            fuseButton = button(Component.translatable("gui.welremex.fuse"), 24, 27, 86, 0);
            defuseButton = button(Component.translatable("gui.welremex.defuse"), 120, 27, 86, 1);
        }
        // The switch must cover every Kind constant. Every kind's main button sends id 2; only its
        // position and width differ.
        actionButton = switch (menu.kind) {
            case AWAKENING -> button(actionLabel(), 75, 122, 80, 2);
            case INSERTION -> button(actionLabel(), 150, 116, 68, 2);
            case ANVIL -> button(actionLabel(), 140, 116, 78, 2);
        };
        // Applies the labels and enabled flags right away, so the first frame does not wait for a
        // containerTick.
        updateButtons();
    }
    /**
     * On the anvil the label follows the selected page: page 0 reads fuse, and any other page
     * reads defuse.
     */
    private Component actionLabel() { return Component.translatable(switch(menu.kind) { case AWAKENING -> "gui.welremex.awaken"; case INSERTION -> "gui.welremex.bind_rune"; case ANVIL -> menu.page()==0 ? "gui.welremex.fuse" : "gui.welremex.defuse"; }); }
    private void updateButtons() {
        actionButton.setMessage(menu.working() ? Component.translatable("gui.welremex.working_button") : actionLabel());
        actionButton.active = !menu.working() && menu.canStartOperation();
        if (fuseButton != null) {
            // A page can only be changed while the station is idle and its own container is empty.
            // The button for the page already selected stays disabled, so on page 0 only defuse
            // can be pressed.
            fuseButton.active = !menu.working() && menu.contents.isEmpty() && menu.page() != 0;
            defuseButton.active = !menu.working() && menu.contents.isEmpty() && menu.page() != 1;
        }
    }
    /**
     * Refreshing every tick keeps the buttons in step with menu values that change while the
     * screen is open.
     */
    @Override protected void containerTick() { super.containerTick(); updateButtons(); }
    /**
     * Draws a rectangle with a one-pixel edge colour around a fill colour, with x and y relative
     * to the screen origin.
     */
    private void panel(GuiGraphics g, int x, int y, int w, int h, int edge, int fill) {
        g.fill(leftPos+x, topPos+y, leftPos+x+w, topPos+y+h, edge); g.fill(leftPos+x+1, topPos+y+1, leftPos+x+w-1, topPos+y+h-1, fill);
    }
    private void centered(GuiGraphics g, Component text, int y, int color) { g.drawString(font, text, leftPos + (imageWidth - font.width(text))/2, topPos+y, color, false); }
    @Override protected void renderBg(GuiGraphics g, float pt, int mx, int my) {
        // The accent colour for the kind is reused for the frame, the borders of the station's own
        // slots and the corner studs.
        int ornate = menu.kind == StationBlock.Kind.AWAKENING ? -5993529 : menu.kind == StationBlock.Kind.INSERTION ? SILVER : GOLD;
        // Three nested panels: a dark rim two pixels outside the image, the accent border, and an
        // inner panel whose fill depends on the kind.
        panel(g, -2, -2, imageWidth+4, imageHeight+4, -16250093, INK); panel(g, 0, 0, imageWidth, imageHeight, ornate, INK);
        panel(g, 3, 3, imageWidth-6, imageHeight-6, -12891552, menu.kind == StationBlock.Kind.ANVIL ? -14475484 : menu.kind == StationBlock.Kind.AWAKENING ? -14607566 : -15195090);
        g.fill(leftPos+8, topPos+23, leftPos+222, topPos+24, -10199725);
        switch (menu.kind) { case AWAKENING -> awakening(g); case INSERTION -> workbench(g); case ANVIL -> anvil(g); }
        panel(g, 27, 159, 176, 80, -13024167, -15591903);
        // Slots that report inactive get no background. The station's own slots get an accent
        // border, player slots a neutral one, and each gets a one-pixel shade along its bottom
        // row.
        for (Slot slot : menu.slots) {
            if (!slot.isActive()) continue; int x = slot.x, y=slot.y;
            panel(g, x-1,y-1,18,18, slot.container == menu.contents ? ornate : -11312780, -16183784);
            g.fill(leftPos+x, topPos+y+15, leftPos+x+16, topPos+y+16, -14142390);
        }
        drawStar(g, starX(), starY(), menu.progress());
        // If contents slots 2 and 3 are both empty, the missing charge is reported first, then the
        // percentage while working (progress 0.37 shows 37), and otherwise a hint for the kind or
        // anvil page. If either slot holds an item, ready is shown.
        Component status = menu.contents.getItem(2).isEmpty() && menu.contents.getItem(3).isEmpty()
                ? (!menu.charged() ? Component.translatable("gui.welremex.requires_charge") : menu.working()
                ? Component.translatable("gui.welremex.progress", Math.round(menu.progress()*100f))
                : Component.translatable("gui.welremex." + (menu.kind == StationBlock.Kind.ANVIL ? (menu.page()==0?"fusing_hint":"defusing_hint") : menu.kind == StationBlock.Kind.AWAKENING ? "place_gem" : "place_core_rune")))
                : Component.translatable("gui.welremex.ready");
        // The awakening layout puts the status at y 108, below its ring. The other kinds use y
        // 138.
        centered(g, status, menu.kind == StationBlock.Kind.AWAKENING ? 108 : 138, menu.working() ? SILVER : -3950431);
        // Draws four corner studs at x 8 or 218 and y 8 or 235, each a 4×4 accent square with a
        // 2×2 ink centre.
        for (int x : new int[]{8,218}) for (int y : new int[]{8,235}) { g.fill(leftPos+x,topPos+y,leftPos+x+4,topPos+y+4,ornate); g.fill(leftPos+x+1,topPos+y+1,leftPos+x+3,topPos+y+3,INK); }
    }
    /**
     * The awakening star centre (115, 78) matches the ring centre in awakening(). render uses
     * these same values for the tooltip hit area.
     */
    private int starX() { return menu.kind == StationBlock.Kind.ANVIL ? 136 : menu.kind == StationBlock.Kind.INSERTION ? 110 : 115; }
    private int starY() { return menu.kind == StationBlock.Kind.ANVIL ? 74 : menu.kind == StationBlock.Kind.AWAKENING ? 78 : 81; }
    private int starRadius() { return menu.kind == StationBlock.Kind.ANVIL ? 12 : 18; }
    private void line(GuiGraphics g, int x, int y, int w, int h, int color) { g.fill(leftPos+x, topPos+y, leftPos+x+w, topPos+y+h, color); }
    private void label(GuiGraphics g, String key, int x, int y, int color) { g.drawString(font, Component.translatable("gui.welremex." + key), leftPos+x, topPos+y, color, false); }
    /**
     * Keeps the pixels whose squared distance d lies between (r-1)² and r², which gives a band
     * about one pixel wide. For r = 24, d runs from 529 to 576. Each pixel is a separate fill
     * call.
     */
    private void ring(GuiGraphics g, int cx, int cy, int r, int color) {
        for (int y=-r; y<=r; y++) for (int x=-r; x<=r; x++) { int d=x*x+y*y; if (d<=r*r && d>=(r-1)*(r-1)) line(g,cx+x,cy+y,1,1,color); }
    }
    private void awakening(GuiGraphics g) {
        centered(g, Component.translatable("gui.welremex.awakening_hint"), 31, -3755548);
        ring(g,115,78,28,-9150321); ring(g,115,78,24,-12569519); line(g,52,81,35,1,-9150321); line(g,144,81,34,1,-9150321);
        for (int x : new int[]{70,156}) { line(g,x,61,3,3,GOLD); line(g,x,95,3,3,GOLD); }
        panel(g,24,67,30,30,-11385756,-15330526); panel(g,178,67,30,30,-11385756,-15330526);
        label(g,"gem",29,55,-4479529); label(g,"rune",181,55,-4479529);
    }
    private void workbench(GuiGraphics g) {
        centered(g, Component.translatable("gui.welremex.binding_hint"), 31, SILVER);
        panel(g,16,47,65,64,-12950667,-15720406); label(g,"core",48,59,SILVER); label(g,"rune",48,95,SILVER);
        line(g,81,63,12,1,-11239535); line(g,92,63,1,19,-11239535); line(g,81,99,12,1,-11239535); line(g,92,82,1,18,-11239535);
        line(g,130,81,46,1,-11239535); ring(g,110,81,23,-13346454); panel(g,178,67,30,30,-12228487,-15720406); label(g,"result",174,53,SILVER);
        // Slot 0 is read first, and slot 2 is used as a fallback when it is empty. CoreData
        // supplies the runes and the socket capacity of whichever stack is found.
        ItemStack core = menu.contents.getItem(0); if (core.isEmpty()) core=menu.contents.getItem(2); List<ItemStack> runes=CoreData.runes(core); int sockets=CoreData.capacity(core);
        label(g,"sockets",20,120,-7688257);
        // Draws exactly three socket frames, and the first `sockets` of them get a silver border.
        // A socket holding a rune shows the rune item; otherwise it shows a 2×2 dot, gold if the
        // socket exists. Runes past the third are not shown.
        for (int i=0;i<3;i++) { int x=66+i*25; panel(g,x,115,18,18, i<sockets?SILVER:-13483442,INK); if (i<runes.size()) g.renderItem(runes.get(i), leftPos+x+1, topPos+116); else line(g,x+8,123,2,2,i<sockets?GOLD:-13483442); }
    }
    private void anvil(GuiGraphics g) {
        panel(g,16,53,146,8,-6651811,-12305353); panel(g,22,61,134,28,-10661040,-13620437); panel(g,48,89,73,9,-10661040,-13620437); panel(g,36,98,96,8,-6651811,-12305353);
        line(g,85,74,29,1,-7571619); panel(g,174,49,36,61,-9083314,-15329506);
        // The two extra lines are drawn only on the fuse page.
        if (menu.page()==0) { line(g,181,91,22,1,-11976389); line(g,186,95,12,1,-11976389); }
        label(g,"cycle_time",24,121,-5927307);
    }
    private void drawStar(GuiGraphics g, int cx, int cy, float fill) {
        // limit is the number of filled rows, counted up from the bottom of the star's 2r+1-row
        // box. For r = 18 and fill 0.5 it is round(37 × 0.5) = 19.
        int r=starRadius(), limit=Math.round((r*2+1)*fill);
        for (int y=-r;y<=r;y++) for (int x=-r;x<=r;x++) {
            if (!scaledStarPixel(x,y,r)) continue;
            boolean edge=!scaledStarPixel(x-1,y,r)||!scaledStarPixel(x+1,y,r)||!scaledStarPixel(x,y-1,r)||!scaledStarPixel(x,y+1,r);
            // With r = 18 and limit 19 this gives y ≥ 0, the lower half including the centre row.
            // A limit of 0 fills nothing, and 37 fills every row.
            boolean filled = y>=r+1-limit;
            // A pixel is an edge pixel if any of its four neighbours lies outside the star. Filled
            // interior pixels form a bright centre diamond where |x|+|y| < 7r/18, with a diagonal
            // stripe wherever (x+y)&3 is 0. Unfilled interior pixels are all one dark colour.
            int color = edge ? filled?-793163:-8878690 : filled ? Math.abs(x)+Math.abs(y)<7*r/18f ? -1180673 : (x+y&3)==0?-4989716:-9460801 : -14077625;
            g.fill(leftPos+cx+x,topPos+cy+y,leftPos+cx+x+1,topPos+cy+y+1,color);
        }
    }
    /**
     * Maps radius-r coordinates onto the fixed radius-18 template, so the anvil's 12-pixel star
     * keeps the same shape.
     */
    private static boolean scaledStarPixel(int x, int y, int r) { return starPixel(Math.round(x * 18f / r), Math.round(y * 18f / r)); }
    /**
     * The template is the union of a vertical bar (|dx| ≤ 4) tapering to tips at |dy| = 18 −
     * 2|dx|, the matching horizontal bar, and a central diamond clipped to 9. Together they form a
     * four-pointed star reaching 18 along each axis.
     */
    private static boolean starPixel(int dx,int dy){int ax=Math.abs(dx),ay=Math.abs(dy);return(ax<=4&&ay<=18-ax*2)||(ay<=4&&ax<=18-ay*2)||(ax+ay<=13&&Math.max(ax,ay)<=9);}
    /**
     * These coordinates are relative to the image, without leftPos or topPos, unlike those in
     * renderBg.
     */
    @Override protected void renderLabels(GuiGraphics g, int mx, int my) { g.drawString(font, title, (imageWidth-font.width(title))/2, 10, -989746, false); g.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, -6113845, false); }
    @Override public void render(GuiGraphics g, int mx, int my, float pt) {
        super.render(g,mx,my,pt); renderTooltip(g,mx,my);
        // The hit test uses the star's whole bounding square, edges included, not the star's
        // shape. The tooltip text changes when the station is not charged.
        if (mx>=leftPos+starX()-starRadius()&&mx<=leftPos+starX()+starRadius()&&my>=topPos+starY()-starRadius()&&my<=topPos+starY()+starRadius())
            g.renderTooltip(font, Component.translatable(menu.charged()?"gui.welremex.star_tooltip":"gui.welremex.install_charge"), mx,my);
    }
}
