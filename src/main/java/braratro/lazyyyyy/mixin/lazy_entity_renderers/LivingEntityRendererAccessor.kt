package braratro.lazyyyyy.mixin.lazy_entity_renderers

// Mixin accessor of LivingEntityRenderer: reads and sets its layer list.
interface LivingEntityRendererAccessor {
    /**
     * The test expects a CopyOnWriteArrayList here once a renderer has loaded.
     */
    var layers: MutableList<Any>
}
