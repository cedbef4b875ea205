-- Results of the microbenchmarks, as uBMem.fromDatabase and StandardDatabase.main read them and
-- the results web API stand-in stores them.
CREATE DATABASE IF NOT EXISTS gpgpu3;
USE gpgpu3;
CREATE TABLE IF NOT EXISTS user (id_user INT AUTO_INCREMENT PRIMARY KEY, username VARCHAR(100) UNIQUE);
CREATE TABLE IF NOT EXISTS opencl_device (
  id_device INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(255), vendor VARCHAR(255), info TEXT);
CREATE TABLE IF NOT EXISTS experiment (
  id_exp INT AUTO_INCREMENT PRIMARY KEY, fk_user INT, created_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE IF NOT EXISTS microbenchmark_result (
  id_result INT AUTO_INCREMENT PRIMARY KEY, created_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  FK_mb_name VARCHAR(255), mb_version VARCHAR(50), mode VARCHAR(20), results_array MEDIUMTEXT,
  FK_exp INT, fk_device INT);
