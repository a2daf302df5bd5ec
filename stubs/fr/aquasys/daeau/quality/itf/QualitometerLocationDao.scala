// Stands in for the maker's quality library: the location and point DAOs that StationAdesController names (it calls no member).
package fr.aquasys.daeau.quality.itf

trait QualitometerLocationDao

trait QualitometerPointDao
