package controllers

import testkit.TestApp._
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import play.api.libs.json.Json

class FilterStationControllerTest {
  private val controller = get[FilterStationController]

  @Test def getFiltersOfTheUserInTheModule(): Unit = {
    sql("delete from filtres_stations where login in ('u998', 'u999')",
      "insert into filtres_stations values (998, 'Mine', 'u998', 'QUALITO'), (999, 'Other module', 'u998', 'PIEZO'), (997, 'Other user', 'u999', 'QUALITO')")
    assertEquals(Json.arr(Json.obj("code" -> 998, "name" -> "Mine")), call(controller.getFilters, """{"user": "u998", "module": "QUALITO"}"""))
    assertEquals(Json.obj("error" -> 400), call(controller.getFilters, """{"user": "u998"}"""))
  }
}
