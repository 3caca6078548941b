// Stand-in for the light-effect endpoints of the app's cloud (lib/api/scene/api/SceneApiService.kt): the light
// properties a light effect may set, and each home's saved light templates.
package com.belderix.stub.cloud

/**
 * A template is kept as the app sent it (name, propertys: PropertyBean fields) with its id; the list answers
 * the home's templates in the order they were made. Errors: 10404 unknown template, 10400 no name.
 */
internal class LightScenes(private val homes: Homes) {
    private companion object {
        fun specs(min: Int, max: Int) = mapOf("min" to min, "max" to max, "step" to 1)
        /** The properties of a light a light effect sets: switch, brightness, colour temperature and colour. */
        val PROPERTIES = listOf(
            mapOf("identifier" to "LightSwitch", "name" to "Light", "dataType" to mapOf("type" to "bool", "specs" to mapOf("0" to "Off", "1" to "On"))),
            mapOf("identifier" to "Brightness", "name" to "Brightness", "dataType" to mapOf("type" to "int", "specs" to specs(1, 100) + ("unit" to "%"))),
            mapOf("identifier" to "ColorTemperature", "name" to "Colour temperature", "dataType" to mapOf("type" to "int", "specs" to specs(0, 100))),
            mapOf("identifier" to "HSVColor", "name" to "Colour", "dataType" to mapOf("type" to "struct", "specs" to listOf(
                mapOf("identifier" to "Hue", "name" to "Hue", "dataType" to mapOf("type" to "int", "specs" to specs(0, 360))),
                mapOf("identifier" to "Saturation", "name" to "Saturation", "dataType" to mapOf("type" to "int", "specs" to specs(0, 100))),
                mapOf("identifier" to "Value", "name" to "Value", "dataType" to mapOf("type" to "int", "specs" to specs(0, 100)))))),
        )
    }

    private val byHome = HashMap<Int, MutableList<MutableMap<String, Any?>>>()
    private var ids = 0

    fun register(route: (String, String, (CloudServer.Call) -> Any?) -> Unit) {
        route("GET", "/app/v3/scene/light/property") { c -> homes.home(c); PROPERTIES }
        route("GET", "/app/v3/scene/light/template/list") { c -> of(c) }
        route("POST", "/app/v3/scene/light/template/create") { c ->
            linkedMapOf<String, Any?>("id" to ++ids, "name" to c.str("name"), "propertys" to c.params["propertys"]).also { of(c) += it }
        }
        route("PUT", "/app/v3/scene/light/template/update") { c ->
            val id = c.int("id")
            (of(c).firstOrNull { it["id"] == id } ?: throw ApiError(10404, "template not found"))
                .apply { put("name", c.str("name")); put("propertys", c.params["propertys"]) }
        }
    }

    private fun of(c: CloudServer.Call) = byHome.getOrPut(homes.home(c).id) { mutableListOf() }
}
