/**
 * Stand-in for the company's HTTP API, which can't be had here: the records and the endpoints.
 * Every record is a Gson JsonObject kept in memory, keyed the way the app's entity classes read
 * them; each endpoint of ApiInterface is a function in the route table below. Not thread-safe on
 * its own: ApiStubServer calls it under one lock.
 */
package com.calnevel.oktopos.stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class StubApi(seed: JsonObject) {
    private val user = seed.getAsJsonObject("user")
    private val terminals = seed.list("terminals")
    private val barges = seed.list("barges")
    private val tugboats = seed.list("tugboats")
    private val companies = seed.list("companies")
    private val clients = seed.list("clients")
    private val trucks = seed.list("trucks")

    /** RoRo export, RoRo import, direct trucking and barge export records ("A"), by their one shared id. */
    private val activities = LinkedHashMap<Int, JsonObject>()
    private val cargoTrips = LinkedHashMap<String, JsonObject>()   // general cargo trips "T"
    private val cargoes = LinkedHashMap<String, JsonObject>()      // general cargo "G"
    private val stacking = ArrayList<JsonObject>()
    private val reports = ArrayList<JsonObject>()
    /** Uploaded photos by name, served at /uploads/<name>. */
    val photos = HashMap<String, ByteArray>()

    /** One id counter per kind; "activity" is shared by RoRo export/import, direct trucking and barge export. */
    private val counters = hashMapOf("truck" to (trucks.mapNotNull { it.str("id")?.toIntOrNull() }.maxOrNull() ?: 0) + 1)
    private fun next(kind: String): Int = (counters[kind] ?: 1).also { counters[kind] = it + 1 }

    private val routes: Map<String, (RequestForm) -> JsonObject> = mapOf(
        "POST /user/login" to ::login,
        "GET /user/terminals" to { _ -> ok("Terminals", "terminals" to array(terminals)) },
        "GET /user/barges" to { _ -> ok("Barges", "barges" to array(barges)) },
        "GET /user/tugboats" to { _ -> ok("Tug boats", "tugboats" to array(tugboats)) },
        "GET /user/trucks" to { _ -> ok("Trucks", "trucks" to array(trucks)) },
        "GET /user/companies" to { _ -> ok("Truck companies", "companies" to array(companies)) },
        "GET /user/general/client" to { _ -> ok("Clients", "client" to array(clients)) },
        "POST /user/truck/add" to ::addTruck,
        // RoRo export and import
        "POST /user/roro/export/warehouse/add" to { r -> exportWarehouseAdd(r, "0", "0", "RoRo export added") },
        "GET /user/roro/activity" to { _ -> ok("RoRo export", "activity" to array(ofKind(RORO_EXPORT))) },
        "POST /user/warehouse/report/update" to { r -> roroAnswer(warehouseTimes(roro(r, "roro_activity_id"), r), "Warehouse updated") },
        "POST /user/roro/export/terminal/gate" to ::roroTerminalGate,
        "POST /user/roro/trip/add" to { r -> roroAnswer(addTrip(roro(r, "roro_activity_id"), r), "Barge trip added") },
        "POST /user/roro/trip/update" to { r -> roroAnswer(tugUpdate(roro(r, "roro_activity_id"), r), "Tug boat updated") },
        "PUT /user/roro/gate/update" to ::roroGate,
        "POST /user/roro/empty/terminal/gate" to { r -> truckGateEntry(r, "1", null); ok("RoRo import added") },
        "GET /user/roro/empty/activity" to { _ -> ok("RoRo import", "activity" to array(ofKind(RORO_IMPORT))) },
        "POST /user/roro/empty/warehouse/add" to ::roroImportWarehouseAdd,
        // Direct trucking
        "POST /user/direct/truck/gate" to { r -> ok("Direct trucking added", "truck_activity" to truckGateEntry(r, "5", r.opt("seal"))) },
        "GET /user/direct/trucking" to { _ -> ok("Direct trucking", "truck_activity" to array(ofKind(DIRECT))) },
        "POST /user/direct/truck/warehouse/add" to ::directWarehouseAdd,
        "POST /user/direct/truck/warehouse/update" to { r -> ok("Warehouse updated", "truck_activity" to warehouseTimes(direct(r), r)) },
        "PUT /user/direct/truck/gate/update" to ::directGate,
        // Barge export
        "POST /user/barge/export/warehouse/add" to { r -> exportWarehouseAdd(r, "4", null, "Barge export added") },
        "GET /user/barge/operation" to { _ -> ok("Barge export", "barge_operation" to array(ofKind(BARGE_EXPORT))) },
        "POST /user/barge/warehouse/update" to { r -> bargeAnswer(warehouseTimes(barge(r), r), "Warehouse updated") },
        "POST /user/barge/export/terminal/gate" to { r -> barge(r).let { terminalGate(it, r, photoToWarehouse = true); bargeAnswer(it, "Terminal gate updated") } },
        "POST /user/barge/trip/add" to { r -> bargeAnswer(addTrip(barge(r), r), "Barge trip added") },
        "POST /user/barge/trip/update" to { r -> bargeAnswer(tugUpdate(barge(r), r), "Tug boat updated") },
        "PUT /user/barge/gate/update" to ::bargeGate,
        // General cargo
        "POST /user/general/trip/add" to ::cargoTripAdd,
        "GET /user/trips" to { _ -> ok("Trips", "trips" to array(cargoTrips.values)) },
        "GET /user/general/activity" to { _ -> ok("General cargo", "activity" to array(cargoes.values)) },
        "POST /user/gencargo/trip/update" to ::cargoTug,
        "PUT /user/general/activity/add" to ::cargoAssignTruck,
        "PUT /user/general/terminal/gate" to ::cargoTerminalGate,
        "POST /user/gencargo/warehouse/add" to ::cargoWarehouseAdd,
        "POST /user/gencargo/warehouse/update" to ::cargoWarehouseUpdate,
        // Stacking and barge reports
        "POST /user/inventory/add" to ::addStacking,
        "GET /user/stacking/report" to { _ -> ok("Stacking report", "stacking" to array(stacking)) },
        "POST /user/trip/barge/add" to ::addReport
    )

    /** The answer for "METHOD /path", or null when no such endpoint exists. */
    fun handle(method: String, path: String, form: RequestForm): JsonObject? {
        val route = routes["$method $path"] ?: return null
        return try { route(form) } catch (refused: Refused) { obj("error" to true, "message" to refused.message) }
    }

    // ---- login, lists, trucks ----

    private fun login(r: RequestForm): JsonObject {
        if (!r.opt("email").equals(user.str("email"), ignoreCase = true) || r.opt("password") != user.str("password"))
            throw Refused("Invalid email or password")
        return ok("Login successful", "user" to user.deepCopy().apply { remove("password") })
    }

    private fun addTruck(r: RequestForm): JsonObject {
        val company = r.need("company").let { name ->
            companies.firstOrNull { it.str("name").equals(name, ignoreCase = true) } ?: throw Refused("Unknown truck company $name")
        }
        trucks.add(obj(
            "id" to next("truck"), "truck_no" to r.need("truck"), "truck_owner_id" to company.str("id"),
            "driver_name" to r.need("driver"), "driver_mobile" to r.need("phone"), "truck_type" to r.opt("truck_type"), "tag" to ""
        ))
        return ok("Truck added", "trucks" to array(trucks))
    }

    // ---- activity records ("A") ----

    private fun ofKind(kind: (JsonObject) -> Boolean) = activities.values.filter(kind)
    private fun find(r: RequestForm, field: String, what: String, kind: (JsonObject) -> Boolean): JsonObject {
        val id = r.need(field)
        return id.toIntOrNull()?.let { activities[it] }?.takeIf(kind) ?: throw Refused("Unknown $what $id")
    }

    private fun roro(r: RequestForm, field: String) = find(r, field, "RoRo activity", RORO)
    private fun direct(r: RequestForm) = find(r, "direct_trucking_id", "direct trucking", DIRECT)
    private fun barge(r: RequestForm) = find(r, "barge_operation_id", "barge operation", BARGE_EXPORT)
    private fun roroAnswer(a: JsonObject, message: String) = ok(message, "roro_activity" to a)
    private fun bargeAnswer(a: JsonObject, message: String) = ok(message, "barge_operation" to a)

    private fun newActivity(operationType: String, roroType: String?, status: Int): JsonObject {
        val id = next("activity")
        return obj("id" to id, "roro_activity_id" to id, "operation_type" to operationType, "roro_type" to roroType, "activity_status" to status)
            .also { activities[id] = it }
    }

    /** New warehouse "W" of activity a; a.warehouse and a.warehouse_id point at it. */
    private fun newWarehouse(a: JsonObject, r: RequestForm, name: String, container: String?, truckNo: String?, arrival: String): JsonObject {
        val id = next("warehouse").toString()
        val owner = if (a.str("operation_type") == "4") "barge_operation_id" else "roro_activity_id"
        val w = obj(
            "id" to id, "warehouse_id" to id, owner to a.str("id"), "operation_type" to a.str("operation_type"),
            "container_type" to r.opt("type"), "name" to name, "seal_no" to r.opt("seal"),
            "truck" to truckNo, "truck_no" to truckNo, "container" to container, "container_no" to container,
            "activity_status" to 0, "arrival" to arrival
        )
        a.put("warehouse", w).put("warehouse_id", id)
        return w
    }

    /** The truck activity "TA" of a, made (from a's truck and container) when it has none. */
    private fun truckActivity(a: JsonObject): JsonObject = a.obj("truck_activity") ?: run {
        val id = next("truck_activity")
        val ta = obj("id" to id, "truck" to a.str("trucks_no"), "seal_no" to a.str("seal_no"), "container" to a.obj("warehouse")?.str("container"))
        a.put("truck_activity", ta).put("truck_activity_id", id.toString())
        ta
    }

    private fun warehouseOf(a: JsonObject): JsonObject = a.obj("warehouse") ?: throw Refused("Unknown warehouse of activity ${a.str("id")}")

    /** Sets activity_status of a (and of its warehouse) to the value the request sends. */
    private fun setStatus(a: JsonObject, status: Int?) {
        status?.let { a.put("activity_status", it); a.obj("warehouse")?.put("activity_status", it) }
    }

    /** A new export activity with its warehouse; answered under the key `warehouse`. */
    private fun exportWarehouseAdd(r: RequestForm, operationType: String, roroType: String?, message: String): JsonObject {
        val container = r.need("container")
        val name = r.need("name")
        val truckNo = if (roroType != null) truckNo(r.need("truck")) else r.opt("truck")?.let(::truckNo)
        val arrival = now(r)
        val a = newActivity(operationType, roroType, if (roroType != null) r.int("activity_status") ?: 0 else 0)
        a.put("container_type", r.opt("type")).put("seal_no", r.opt("seal")).put("trucks_no", truckNo).put("arrival", arrival)
        newWarehouse(a, r, name, container, truckNo, arrival)
        return ok(message, "warehouse" to a)
    }

    /** Type 1 start_time, 2 end_time, 3 departure (= date); photo to W.image. */
    private fun warehouseTimes(a: JsonObject, r: RequestForm): JsonObject {
        val w = warehouseOf(a)
        val type = r.need("type")
        val key = WAREHOUSE_TIMES[type] ?: throw Refused("Unknown warehouse update type $type")
        w.put(key, now(r))
        addPhoto(r, a, w)
        setStatus(a, r.int("activity_status"))
        return a
    }

    /** Barge name, origin name and destination name of a new trip. */
    private fun tripEnds(r: RequestForm): Triple<String, String, String> {
        val bargeName = named(barges, r.need("barge"), "barge")
        val (originId, destinationId) = r.need("origin") to r.need("destination")
        if (originId == destinationId) throw Refused("Origin and destination cannot be the same")
        return Triple(bargeName, named(terminals, originId, "terminal"), named(terminals, destinationId, "terminal"))
    }

    /** The activity's barge trip. */
    private fun addTrip(a: JsonObject, r: RequestForm): JsonObject {
        val (bargeName, origin, destination) = tripEnds(r)
        val id = next("trip")
        a.put("barge_trip", obj(
            "id" to id, "trip_code" to "TRIP-$id", "type" to (r.opt("operation_type") ?: a.str("roro_type") ?: a.str("operation_type")),
            "origin" to origin, "destination" to destination, "barge" to bargeName, "departure" to now(r)
        ))
        setStatus(a, r.int("activity_status"))
        return a
    }

    /** Tug boat and departure of the activity's trip; photo to Trip.image. */
    private fun tugUpdate(a: JsonObject, r: RequestForm): JsonObject {
        val tripId = r.opt("trip_id")
        val trip = a.obj("barge_trip")?.takeIf { tripId == null || it.str("id") == tripId }
            ?: throw Refused("Unknown trip ${tripId ?: "of activity ${a.str("id")}"}")
        val tug = named(tugboats, r.need("tug"), "tug boat")
        trip.put("tug", tug).put("departure", now(r))
        addPhoto(r, a, trip)
        setStatus(a, r.int("activity_status"))
        return a
    }

    /** Fills the time the gate code names; 5 and 6 are terminal gates, kept on the truck activity. */
    private fun fillGate(a: JsonObject, code: String, r: RequestForm) {
        val (keys, time) = gateKeys(code) to now(r)
        keys.forEach { a.put(it, time) }
        if (keys.isEmpty()) truckActivity(a).put("time", time).put("gate", code).also { a.put("time", time) }
        a.put("gate", code)
    }

    private fun gateKeys(code: String): List<String> = GATES[code] ?: throw Refused("Unknown gate $code")

    /** A truck arriving at a terminal gate starts an import or a direct trucking record. */
    private fun truckGateEntry(r: RequestForm, operationType: String, seal: String?): JsonObject {
        val container = r.need("container")
        val truckNo = truckNo(r.need("truck"))
        named(terminals, r.need("terminal"), "terminal")
        val gate = r.opt("gate")?.also { gateKeys(it) }
        val a = newActivity(operationType, operationType, r.int("activity_status") ?: 0)
        a.put("container_type", r.opt("type")).put("trucks_no", truckNo).put("seal_no", seal)
        val ta = truckActivity(a).put("truck", truckNo).put("container", container).put("seal_no", seal)
        addPhoto(r, a, ta)
        gate?.let { fillGate(a, it, r) }
        return a
    }

    /** The truck at a terminal gate ("In"/"Out"); the photo goes to the truck activity or the warehouse. */
    private fun terminalGate(a: JsonObject, r: RequestForm, photoToWarehouse: Boolean): JsonObject {
        val w = warehouseOf(a)
        named(terminals, r.need("terminal"), "terminal")
        val gate = r.need("gate")
        val time = now(r)
        val ta = truckActivity(a).put("time", time).put("gate", gate)
        a.put("time", time)
        addPhoto(r, a, if (photoToWarehouse) w else ta)
        setStatus(a, r.int("activity_status"))
        return ta
    }

    /** The app reads this answer as TerminalBase. */
    private fun roroTerminalGate(r: RequestForm): JsonObject {
        val a = roro(r, "roro_id")
        val ta = terminalGate(a, r, photoToWarehouse = false)
        val w = warehouseOf(a)
        val warehouse = obj("id" to w.str("id")?.toIntOrNull(), *TERMINAL_WAREHOUSE_KEYS.map { it to w.str(it) }.toTypedArray())
        val truckActivity = obj(*listOf("id", "gate", "time", "image").map { it to ta.get(it) }.toTypedArray())
        return ok("Terminal gate updated", "warehouse" to warehouse, "truck_activity" to truckActivity)
    }

    /** Any gate of a RoRo activity. */
    private fun roroGate(r: RequestForm) = roro(r, "roro_activity_id").let { a ->
        fillGate(a, r.need("gate"), r)
        setStatus(a, r.int("activity_status"))
        roroAnswer(a, "Gate updated")
    }

    /** The import container reaches its warehouse. */
    private fun roroImportWarehouseAdd(r: RequestForm): JsonObject {
        val a = roro(r, "roro_id")
        val name = r.need("name")
        val truckNo = r.opt("truck")?.let(::truckNo) ?: a.str("trucks_no")
        val container = r.opt("container") ?: a.obj("truck_activity")?.str("container")
        newWarehouse(a, r, name, container, truckNo, now(r))
        setStatus(a, r.int("activity_status"))
        return roroAnswer(a, "Warehouse added")
    }

    /** The direct trucking container reaches its warehouse (the app sends the truck activity id as truck). */
    private fun directWarehouseAdd(r: RequestForm): JsonObject {
        val a = direct(r)
        val name = r.need("name")
        val ta = a.obj("truck_activity")
        val container = r.opt("container") ?: ta?.str("container")
        newWarehouse(a, r, name, container, ta?.str("truck") ?: a.str("trucks_no"), now(r))
        setStatus(a, r.int("activity_status"))
        return ok("Warehouse added", "truck_activity" to a)
    }

    /** NPA gate in ends a direct trucking. */
    private fun directGate(r: RequestForm) = direct(r).let { a ->
        setStatus(a.put("NpaGateIn", now(r)), r.int("activity_status"))
        ok("NPA gate in updated", "truck_activity" to a)
    }

    /** ENL in (0), ENL out (1) or APMT in (2); the barge export then stands at status 6. */
    private fun bargeGate(r: RequestForm): JsonObject {
        val a = barge(r)
        val gate = r.need("gate")
        warehouseOf(a).put(BARGE_GATES[gate] ?: throw Refused("Unknown gate $gate"), now(r))
        setStatus(a, 6)
        return bargeAnswer(a, "Gate updated")
    }

    // ---- general cargo: trip "T" and cargo "G" ----

    private fun cargoTripAdd(r: RequestForm): JsonObject {
        val (bargeName, origin, destination) = tripEnds(r)
        val clientId = r.need("client_id")
        if (clients.none { it.str("id") == clientId }) throw Refused("Unknown client $clientId")
        val cargoId = next("cargo").toString()
        val tripId = next("cargo_trip").toString()
        val cargo = obj("id" to cargoId, "trip_id" to tripId, "client_id" to clientId, "arrival" to now(r), "activity_status" to 0)
        val trip = obj(
            "id" to tripId, "trip_code" to "GC-TRIP-$tripId", "origin" to origin, "destination" to destination,
            "general_cargo_id" to cargoId, "barge_name" to bargeName, "activity_status" to 0, "operation_type" to 2,
            "quantity" to r.opt("quantity"), "description" to r.opt("description"), "weight" to r.opt("weight"),
            "remarks" to r.opt("remark"), "client_id" to clientId
        )
        cargoes[cargoId] = cargo
        cargoTrips[tripId] = trip
        return ok("General cargo trip added", "barge_trip" to trip, "general_cargo" to cargo)
    }

    private fun cargo(id: String) = cargoes[id] ?: throw Refused("Unknown general cargo $id")
    private fun cargoTrip(id: String) = cargoTrips[id] ?: throw Refused("Unknown trip $id")
    private fun cargoOf(trip: JsonObject, r: RequestForm) = cargo(r.opt("general_cargo_id") ?: trip.str("general_cargo_id") ?: "")
    private fun tripOf(cargo: JsonObject) = cargoTrip(cargo.str("trip_id") ?: "")
    private fun setStatus(trip: JsonObject, cargo: JsonObject, r: RequestForm) =
        r.int("activity_status")?.let { trip.put("activity_status", it); cargo.put("activity_status", it) }
    private fun cargoAnswer(message: String, trip: JsonObject?, cargo: JsonObject) = ok(message, "trip" to trip, "general_cargo" to cargo)

    private fun cargoTug(r: RequestForm): JsonObject {
        val trip = cargoTrip(r.need("trip_id"))
        val cargo = cargoOf(trip, r)
        val time = now(r)
        trip.put("tug_boat", named(tugboats, r.need("tug"), "tug boat")).put("departure", time).put("image", photo(r) ?: trip.str("image"))
        cargo.put("departure", time)
        setStatus(trip, cargo, r)
        return cargoAnswer("Tug boat updated", trip, cargo)
    }

    private fun cargoAssignTruck(r: RequestForm): JsonObject {
        val trip = cargoTrip(r.need("trip_id"))
        val cargo = cargoOf(trip, r)
        val truckId = r.need("truck_id")
        if (trucks.none { it.str("id") == truckId }) throw Refused("Unknown truck $truckId")
        trip.put("truck_id", truckId)
        cargo.put("truck_id", truckId).put("date", now(r))
        setStatus(trip, cargo, r)
        return cargoAnswer("Truck assigned", trip, cargo)
    }

    private fun cargoTerminalGate(r: RequestForm): JsonObject {
        val cargo = cargo(r.need("general_cargo_id"))
        val trip = tripOf(cargo)
        cargo.put("terminal", named(terminals, r.need("terminal"), "terminal")).put("gate_out", now(r))
        setStatus(trip, cargo, r)
        return cargoAnswer("Terminal gate out updated", trip, cargo)
    }

    private fun cargoWarehouseAdd(r: RequestForm): JsonObject {
        val cargo = cargo(r.need("general_cargo_id"))
        val trip = tripOf(cargo)
        val name = r.need("name")
        trip.put("warehouse_id", next("warehouse").toString()).put("container_type", r.opt("type"))
        cargo.put("warehouse", name).put("warehouse_in", now(r))
        setStatus(trip, cargo, r)
        return cargoAnswer("Warehouse gate in updated", trip, cargo)
    }

    /** Answered without the trip. */
    private fun cargoWarehouseUpdate(r: RequestForm): JsonObject {
        val cargo = cargo(r.need("general_cargo_id"))
        val trip = tripOf(cargo)
        cargo.put("warehouse_out", now(r)).put("image", photo(r) ?: cargo.str("image"))
        setStatus(trip, cargo, r)
        return cargoAnswer("Warehouse gate out updated", null, cargo)
    }

    // ---- stacking and barge reports ----

    private fun addStacking(r: RequestForm): JsonObject {
        val container = r.need("container")
        val position = "Bay ${r.need("bay")}, Line ${r.need("line")}, Deep ${r.need("deep")}, Step ${r.need("step")}"
        val s = obj("id" to next("stacking"), "container" to container, "position" to position, "date" to now(r), "type" to r.need("type"))
        return ok("Stacking added", "stacking" to s.also { stacking.add(it) })
    }

    private fun addReport(r: RequestForm): JsonObject {
        val tripId = r.need("trip_id")
        cargoTrip(tripId)
        val container = r.need("container")
        val type = r.need("type").let { it.toIntOrNull() ?: throw Refused("Unknown container type $it") }
        reports.add(obj(
            "id" to next("report"), "trip_id" to tripId, "container_no" to container, "type" to type,
            "loading_time" to now(r), "image" to "", "seal" to r.opt("seal")
        ))
        return ok("Barge report added", "trips" to array(reports.filter { it.str("trip_id") == tripId }))
    }

    // ---- helpers ----

    private fun named(list: List<JsonObject>, id: String, what: String): String =
        list.firstOrNull { it.str("id") == id }?.str("name") ?: throw Refused("Unknown $what $id")

    /** Truck number of a truck given by id (or by its number). */
    private fun truckNo(idOrNumber: String): String =
        (trucks.firstOrNull { it.str("id") == idOrNumber } ?: trucks.firstOrNull { it.str("truck_no") == idOrNumber })
            ?.str("truck_no") ?: throw Refused("Unknown truck $idOrNumber")

    /** Keeps the `image` file part, if any, as photo-<n>.<ext>; returns its name. */
    private fun photo(r: RequestForm): String? {
        val upload = r.files["image"] ?: return null
        val ext = upload.filename.substringAfterLast('.', "").lowercase()
            .takeIf { it.isNotEmpty() && it.length <= 5 && it.all(Char::isLetterOrDigit) } ?: "jpg"
        val name = "photo-${next("photo")}.$ext"
        photos[name] = upload.bytes
        return name
    }

    /** Appends the request's photo to record.image and to the activity's images. */
    private fun addPhoto(r: RequestForm, a: JsonObject, record: JsonObject) =
        photo(r)?.let { record.append("image", it); a.append("images", it) }

    private fun now(r: RequestForm) = r.opt("date") ?: SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())

    private fun ok(message: String, vararg pairs: Pair<String, Any?>) = obj("error" to false, "message" to message, "additional_message" to message, *pairs)

    private companion object {
        val RORO_EXPORT = { a: JsonObject -> a.str("roro_type") == "0" }
        val RORO_IMPORT = { a: JsonObject -> a.str("roro_type") == "1" }
        val RORO = { a: JsonObject -> a.str("roro_type") == "0" || a.str("roro_type") == "1" }
        val DIRECT = { a: JsonObject -> a.str("operation_type") == "5" }
        val BARGE_EXPORT = { a: JsonObject -> a.str("operation_type") == "4" }
        val GATES = mapOf(
            "0" to listOf("portGateOut", "NpaGateOut"), "1" to listOf("GdnlIn"), "2" to listOf("GdnlOut"),
            "3" to listOf("ApmtIn"), "4" to listOf("ApmtOut"), "5" to emptyList(), "6" to emptyList()
        )
        val BARGE_GATES = mapOf("0" to "EnlIn", "1" to "EnlOut", "2" to "ApmtIn")
        /** The warehouse keys (besides id) of the roroTerminalGate answer, which the app reads as WarehouseTermi; activity_status goes as text. */
        val TERMINAL_WAREHOUSE_KEYS = listOf(
            "roro_activity_id", "arrival", "image", "activity_status", "start_time", "end_time", "truck_no", "container_no", "seal_no"
        )
        val WAREHOUSE_TIMES = mapOf("1" to "start_time", "2" to "end_time", "3" to "departure")

        fun JsonObject.list(key: String) = getAsJsonArray(key)?.map { it.asJsonObject }?.toMutableList() ?: ArrayList()
        fun JsonObject.str(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString
        fun JsonObject.obj(key: String): JsonObject? = get(key)?.takeIf { it.isJsonObject }?.asJsonObject

        /** Sets key to value (null removes it); returns this. */
        fun JsonObject.put(key: String, value: Any?): JsonObject {
            when (value) {
                null -> remove(key)
                is JsonElement -> add(key, value)
                is Number -> addProperty(key, value)
                is Boolean -> addProperty(key, value)
                else -> addProperty(key, value.toString())
            }
            return this
        }

        fun JsonObject.append(key: String, name: String) = put(key, str(key)?.takeIf { it.isNotEmpty() }?.let { "$it,$name" } ?: name)

        fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply { pairs.forEach { put(it.first, it.second) } }
        fun array(items: Collection<JsonObject>) = JsonArray().apply { items.forEach { add(it) } }
    }
}
