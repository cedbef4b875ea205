-- Experiment recorder (be.ac.garvevex.ir.epda): applications, experiments and their variables.
-- The recorder adds one column to experiments per new variable.
CREATE DATABASE IF NOT EXISTS performanceanalysis;
USE performanceanalysis;
CREATE TABLE IF NOT EXISTS applications (
  ID INT AUTO_INCREMENT PRIMARY KEY,
  userID VARCHAR(100), project VARCHAR(100), name VARCHAR(100), version VARCHAR(100),
  comment TEXT, source TEXT, nbrExps INT);
CREATE TABLE IF NOT EXISTS experiments (
  ID INT AUTO_INCREMENT PRIMARY KEY,
  appID INT, expID INT, comment TEXT, date VARCHAR(50), time BIGINT);
CREATE TABLE IF NOT EXISTS ExpVariables (
  ID INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(100), appID INT, type INT, dataType INT, comment TEXT, defaultValue VARCHAR(100));

-- Value codes of CodeManagerFromDB.
CREATE DATABASE IF NOT EXISTS EPDASeq;
CREATE TABLE IF NOT EXISTS EPDASeq.ValueCodes (variable VARCHAR(100), value VARCHAR(255), code INT);
