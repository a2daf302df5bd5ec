package dao.piezometer.itf

/** The piezometer events; StationAdesController, which nothing creates, injects it and calls no member. */
trait EventDao
